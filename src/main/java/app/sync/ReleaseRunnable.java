/*
 * Runs one of two deferred jobs, chosen by kind. Kind 0 releases a listen target from a
 * LocalStore, removing its document references, its cached target data, its active entry and its
 * query. Any other kind reports a system UI visibility change to Flutter over a method channel.
 */
package app.sync;

import android.util.SparseArray;
import android.view.View;

import java.util.Arrays;
import java.util.Iterator;

public final class ReleaseRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final int targetId;

    /**
     * targetId comes first here although it is declared last. For the UI kind it holds system UI
     * visibility flags rather than a target id.
     */
    public ReleaseRunnable(final int targetId, final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                var targetOwner = (LocalStore) this.payload;
                var targetPersistence = targetOwner.persistence;
                var activeTargets = (SparseArray) targetOwner.targets;
                int releasedId = this.targetId;
                var releasedTarget = (TargetData) activeTargets.get(releasedId);
                // The target must still be active, because releasedTarget is dereferenced below.
                app.util.AppUtils.checkCondition("Tried to release nonexistent target: %s", releasedTarget != null, releasedId);
                // Each document key the target references is removed from the persistent target
                // cache before the in-memory references for the target are dropped.
                Iterator keys = targetOwner.referenceSet.referencesForTarget(releasedId).iterator();
                while (true) {
                    var keyIterator = (collections.IteratorWrapper) keys;
                    if (!((Iterator) keyIterator.delegate).hasNext()) {
                        break;
                    }
                    var releasedKey = (model.DocumentKey) keyIterator.next();
                    targetPersistence.getTargetCache().removeReference(releasedKey);
                }
                targetOwner.referenceSet.byTarget.remove(releasedId);
                targetPersistence.getTargetCache().removeTarget(releasedTarget);
                activeTargets.remove(releasedId);
                targetOwner.queries.remove(releasedTarget.query);
                break;

            default:
                final io.flutter.plugin.platform.c_2 controlSession = (io.flutter.plugin.platform.c_2) this.payload;
                // Only the fullscreen bit matters. If it is clear, true is sent; if it is set, as
                // in flags 0x4, false is sent.
                int flag = this.targetId & View.SYSTEM_UI_FLAG_FULLSCREEN;
                PlatformChannelRef hideChannel = controlSession.plugin.platformChannel;
                if (flag == 0) {
                    ((channel.MethodChannel) hideChannel.channel).invokeMethod(
                        "SystemChrome.systemUIChange",
                        Arrays.asList(new Boolean[]{Boolean.TRUE}),
                        null
                    );
                } else {
                    ((channel.MethodChannel) hideChannel.channel).invokeMethod(
                        "SystemChrome.systemUIChange",
                        Arrays.asList(new Boolean[]{Boolean.FALSE}),
                        null
                    );
                }
                break;
        }
    }
}
