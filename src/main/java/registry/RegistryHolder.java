package registry;

/** Holds a service registry (AppUtils.registryHolder). */
public interface RegistryHolder {
}
