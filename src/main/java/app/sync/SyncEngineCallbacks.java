package app.sync;

/**
 * The sync engine uses these methods to track targets, listeners and online state.
 */
public interface SyncEngineCallbacks {
    void setListener(QueryHandle listener);

    TargetData getTargetData(int targetId);

    state.OnlineState getRemoteKeys();

    void updateTargetData(TargetData targetData, int value);

    void removeTarget(int targetId);

    QueryHandle queryForTarget(queries.Query query);

    void addTargetData(TargetData targetData, int value);

    void removeListener(QueryHandle listener);

    void setOnlineState(state.OnlineState onlineState);

    int getActiveTargetCount();
}
