package config;

/** The configuration a set-up runner starts with, produced by a task. */
public final class ConfigData {
}
