package remote;

/** The client's online state: 1 unknown, 2 online, 3 offline. */
public final class OnlineStatusTracker {
    public int state = 1;

    public void updateState(int state) {
        this.state = state;
    }
}
