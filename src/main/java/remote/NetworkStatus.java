package remote;

/** Whether the device can reach the network. */
public enum NetworkStatus {
    REACHABLE,
    UNREACHABLE
}
