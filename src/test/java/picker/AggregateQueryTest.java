/*
 * Runs aggregate queries on the items collection through the Firestore plug-in's host call and
 * checks the count, sum and average values returned from the server. Three documents are written
 * first. The helpers build field specs, issue the query with the SERVER source and unpack each
 * AggregateValue's value in the order the specs were given. Turning the network off at the end
 * makes the same aggregation fail with UNAVAILABLE.
 */
package picker;

import static org.junit.Assert.assertEquals;

import app.firestore.core.AggregateFieldSpec;
import app.firestore.core.AggregateKind;
import app.firestore.core.AggregateSourceOption;
import app.firestore.core.AggregateValue;
import app.sync.FirestoreSupport;

import firestoreapi.FirestoreError;
import firestoreplugin.AppDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AggregateQueryTest {
    static AggregateFieldSpec spec(AggregateKind type, String field) {
        AggregateFieldSpec spec = new AggregateFieldSpec();
        spec.type = type;
        spec.field = field;
        return spec;
    }

    static FirestoreSupport.Reply aggregate(AppDescriptor app, Map<String, Object> parameters, AggregateFieldSpec... specs) {
        return FirestoreSupport.call(reply -> FirestoreSupport.plugin.aggregateQuery(app, "items", parameters, AggregateSourceOption.SERVER, List.of(specs), reply));
    }

    static List<Object> values(FirestoreSupport.Reply reply) {
        // Casts the reply's result to a list of AggregateValue and keeps only each value, in spec
        // order.
        return ((List<AggregateValue>) reply.result).stream().map(value -> (Object) value.value).toList();
    }

    @Test
    public void countSumAndAverageOfTheQueryFromTheServer() {
        AppDescriptor app = FirestoreSupport.app("aggregate");
        FirestoreSupport.set(app, FirestoreSupport.request("items/a", Map.of("price", 10L)));
        FirestoreSupport.set(app, FirestoreSupport.request("items/b", Map.of("price", 2.5)));
        // items/c has no price, so it counts toward the total of 3 but not toward the price sum of
        // 10 + 2.5 = 12.5 or the average of 12.5 / 2 = 6.25.
        FirestoreSupport.set(app, FirestoreSupport.request("items/c", Map.of("name", "c", "tags", List.of("x", "y"))));
        // No numeric name: no average; no weight: a sum of 0.
        assertEquals(Arrays.asList(3.0, 12.5, 6.25, null, 0.0), values(aggregate(app, null, spec(AggregateKind.COUNT, null),
                spec(AggregateKind.SUM, "price"), spec(AggregateKind.AVERAGE, "price"), spec(AggregateKind.AVERAGE, "name"), spec(AggregateKind.SUM, "weight"))));
        // price > 5 keeps only items/a (10); not-in [10] keeps only items/b (2.5), because items/c
        // has no price.
        assertEquals(List.of(1.0, 10.0), values(aggregate(app, Map.of("where", List.of(List.of("price", ">", 5L))),
                spec(AggregateKind.COUNT, null), spec(AggregateKind.SUM, "price"))));
        assertEquals(List.of(1.0, 2.5), values(aggregate(app, Map.of("where", List.of(List.of("price", "not-in", List.of(10L)))),
                spec(AggregateKind.COUNT, null), spec(AggregateKind.SUM, "price"))));
        // Only items/c has tags, and it matches through "y".
        assertEquals(List.of(1.0), values(aggregate(app, Map.of("where", List.of(List.of("tags", "array-contains-any", List.of("y", "z")))), spec(AggregateKind.COUNT, null))));
        FirestoreSupport.call(reply -> FirestoreSupport.plugin.disableNetwork(app, reply));
        assertEquals(firestoreapi.ErrorCode.UNAVAILABLE, ((FirestoreError) aggregate(app, null, spec(AggregateKind.COUNT, null)).error).code);
    }
}
