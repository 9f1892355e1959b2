package firestoreplugin;

/** An event of a plug-in stream (such as snapshots-in-sync), sent to Dart as it is. */
public final class Event {
}
