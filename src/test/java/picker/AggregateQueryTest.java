package picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.firestore.core.AggregateFieldSpec;
import app.firestore.core.AggregateKind;
import app.firestore.core.AggregateSourceOption;
import app.firestore.core.AggregateValue;

import com.google.firebase.firestore.FirebaseFirestore;

import firestoreapi.AggregateRequest;
import firestoreapi.AverageAggregate;
import firestoreapi.CountAggregate;
import firestoreapi.FieldKey;
import firestoreapi.FirestoreError;
import firestoreapi.SetMode;
import firestoreapi.SumAggregate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tasks.TaskUtils;

@RunWith(RobolectricTestRunner.class)
public class AggregateQueryTest {
    /** Items a (price 10), b (price 2.5) and c (no price), written through the client. */
    static FirebaseFirestore withItems(String name) throws Exception {
        FirebaseFirestore firestore = app.sync.BundleLoadTest.firestore(name, false);
        TaskUtils.await(firestore.document("items/a").write(Map.of("price", 10L), SetMode.OVERWRITE));
        TaskUtils.await(firestore.document("items/b").write(Map.of("price", 2.5), SetMode.OVERWRITE));
        TaskUtils.await(firestore.document("items/c").write(Map.of("name", "c"), SetMode.OVERWRITE));
        return firestore;
    }

    /** Waits for the task, running the main looper its listeners report on. */
    static Object await(tasks.PendingTask task) throws Exception {
        while (!task.isComplete()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return TaskUtils.await(task);
    }

    static AggregateFieldSpec spec(AggregateKind type, String field) {
        AggregateFieldSpec spec = new AggregateFieldSpec();
        spec.type = type;
        spec.field = field;
        return spec;
    }

    @Test
    public void pluginCallRepliesCountSumAndAverage() throws Exception {
        FirebaseFirestore firestore = withItems("aggregate-plugin");
        AggregateRequest request = new AggregateRequest(firestore, firestore.collection("items").query, new ArrayList<>(List.of(new CountAggregate(),
                new SumAggregate(FieldKey.fromDotted("price"), "sum"), new AverageAggregate(FieldKey.fromDotted("price"), "average"),
                new AverageAggregate(FieldKey.fromDotted("name"), "average"))));
        app.sync.BundleLoadTest.Replies replies = new app.sync.BundleLoadTest.Replies();
        // The plug-in calls it off the main thread.
        Thread call = new Thread(new BackgroundTask(request, AggregateSourceOption.SERVER, List.of(spec(AggregateKind.COUNT, null),
                spec(AggregateKind.SUM, "price"), spec(AggregateKind.AVERAGE, "price"), spec(AggregateKind.AVERAGE, "name")), replies, 2));
        call.start();
        while (call.isAlive()) {
            ShadowLooper.idleMainLooper();
            call.join(5);
        }
        List<AggregateValue> values = (List<AggregateValue>) replies.get(0);
        assertEquals(3.0, values.get(0).value, 0);
        assertEquals(12.5, values.get(1).value, 0);
        assertEquals(6.25, values.get(2).value, 0);
        // No numeric name: no average.
        assertNull(values.get(3).value);
    }

    @Test
    public void serverRequestMapsAliasesBackAndFailsOffline() throws Exception {
        FirebaseFirestore firestore = withItems("aggregate-server");
        SumAggregate sum = new SumAggregate(FieldKey.fromDotted("price"), "sum");
        AggregateRequest request = new AggregateRequest(firestore, firestore.collection("items").query,
                new ArrayList<>(List.of(sum, new CountAggregate(), new SumAggregate(FieldKey.fromDotted("price"), "sum"))));
        firestoreapi.AggregateResult result = (firestoreapi.AggregateResult) await(request.fetch());
        assertEquals(3L, result.getCount());
        assertEquals(12.5, result.getValue(sum));
        firestorecore.FirestoreClient client = firestore.k.client;
        TaskUtils.await(client.queue.enqueue(new firestorecore.ClientTask(client, 1)));
        ExecutionException failed = assertThrows(ExecutionException.class, () -> await(request.fetch()));
        assertEquals(firestoreapi.ErrorCode.UNAVAILABLE, ((FirestoreError) failed.getCause()).code);
    }
}
