package state;

/** Whether the client is known to reach the backend. */
public enum OnlineState {
    UNKNOWN,
    ONLINE,
    OFFLINE
}
