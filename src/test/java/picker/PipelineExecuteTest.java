/*
 * Drives the Firestore plug-in's executePipeline host call with pipelines written as plain nested
 * maps. Before each test, a new app gets its own name and six documents are written; five of them
 * lie in the cities collection or in a nested cities subcollection. The static builders nest maps
 * of name and args, and run passes the stage list with options and returns either the reply's
 * error or its result. Each test compares the rows' data with values worked out from those six
 * documents.
 */
package picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.firestore.core.PipelineResultMessage;
import app.firestore.core.PipelineSnapshotMessage;
import firestoreapi.FirestoreError;
import firestoreplugin.AppDescriptor;
import app.sync.FirestoreSupport;

import tasks.TaskUtils;

@RunWith(RobolectricTestRunner.class)
public class PipelineExecuteTest {
    private static int apps;
    private AppDescriptor app;
    /**
     * Wall-clock time taken just before the writes; row create and update times and the snapshot's
     * execution time must not be earlier than this.
     */
    private long before;

    @Before
    public void writeCities() throws Exception {
        String name = "pipeline-" + apps++;
        i3.AppInstance.initialize(RuntimeEnvironment.getApplication(), new i3.AppOptions(null, null, null, null, null, null, null, "p-" + name), name);
        app = new AppDescriptor(name, null, null);
        FirebaseFirestore firestore = firestoreplugin.FirestorePlugin.getFirestore(app);
        before = System.currentTimeMillis();
        // Paths and data alternate in this array, and the loop below steps through it by two.
        Object[] docs = {
            "cities/a", Map.of("name", "Alpha Port", "pop", 500L, "tags", List.of("x", "y"), "vec", List.of(1.0, 0.0), "region", "north"),
            "cities/b", Map.of("name", "Beta", "pop", 300L, "vec", List.of(0.0, 1.0), "region", "south", "geo", Map.of("lat", 1.5)),
            "cities/c", Map.of("name", "Gamma port", "pop", 100L, "vec", List.of(0.9, 0.1), "region", "north"),
            "cities/e", Map.of("name", "Epsilon", "pop", 20L, "region", "south"),
            "lands/l/cities/d", Map.of("name", "Delta", "pop", 50L),
            "other/o", Map.of("name", "Other"),
        };
        for (int i = 0; i < docs.length; i += 2) {
            // Each write is awaited, so all six documents exist before the test body runs.
            TaskUtils.await(firestore.document((String) docs[i]).write((Map) docs[i + 1], firestoreapi.SetMode.OVERWRITE));
        }
    }

    static Map field(String path) {
        return Map.of("name", "field", "args", Map.of("field", path));
    }

    static Map constant(Object value) {
        return Map.of("name", "constant", "args", Map.of("value", value));
    }

    static Map call(String name, Map... operands) {
        return Map.of("name", name, "args", Map.of("expressions", List.of(operands)));
    }

    static Map alias(String alias, Map expression) {
        return Map.of("name", "alias", "args", Map.of("alias", alias, "expression", expression));
    }

    /**
     * Args come as alternating keys and values, kept in order by LinkedHashMap; with no args the
     * map has no args key at all, which the null-args error case relies on.
     */
    static Map stage(String name, Object... args) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            map.put(args[i], args[i + 1]);
        }
        return args.length == 0 ? Map.of("stage", name) : Map.of("stage", name, "args", map);
    }

    static final Map CITIES = stage("collection", "path", "cities");

    static Map order(String path, String direction) {
        return Map.of("expression", field(path), "order_direction", direction);
    }

    /** Runs the stages through the plug-in's host call; gives the reply's result or error. */
    Object run(Map options, Map... stages) {
        var reply = FirestoreSupport.call(answer -> FirestoreSupport.plugin.executePipeline(app, (List) List.of(stages), options, answer));
        // The error takes precedence over the result, so callers cast to Throwable or
        // FirestoreError when they expect a failure.
        return reply.error != null ? reply.error : reply.result;
    }

    /** Each row's data, after the rows' paths and times are checked against the stored ones. */
    List<Map<String, Object>> rows(Map... stages) {
        PipelineSnapshotMessage snapshot = (PipelineSnapshotMessage) run(Map.of(), stages);
        List<Map<String, Object>> data = new ArrayList<>();
        for (PipelineResultMessage row : snapshot.results) {
            // Rows without a path skip the time check; other rows must have been created after
            // before and updated no earlier than they were created.
            assertTrue(row.path == null || row.createTime >= before && row.updateTime >= row.createTime);
            data.add(row.data);
        }
        assertTrue(snapshot.executionTime >= before);
        return data;
    }

    @Test
    public void filtersSortsAndPagesTheCollection() {
        // pop > 50 leaves a (500), b (300) and c (100); sorting by region ascending, then pop
        // descending, gives a, c, b; offset 1 and limit 1 leave only c.
        PipelineSnapshotMessage snapshot = (PipelineSnapshotMessage) run(Map.of("indexMode", "recommended"), CITIES,
                stage("where", "expression", call("greater_than", field("pop"), constant(50))),
                stage("sort", "orderings", List.of(order("region", "asc"), order("pop", "desc"))),
                stage("offset", "offset", 1), stage("limit", "limit", 1));
        assertEquals(1, snapshot.results.size());
        assertEquals("cities/c", snapshot.results.get(0).path);
        assertEquals("Gamma port", snapshot.results.get(0).data.get("name"));
        // A 100 percent sample keeps all four cities, and a two-document sample keeps two.
        assertEquals(4, rows(CITIES, stage("sample", "type", "percentage", "value", 1.0)).size());
        assertEquals(2, rows(CITIES, stage("sample", "type", "documents", "value", 2)).size());
    }

    @Test
    public void sourcesGiveTheirDocuments() {
        // collection_group matches every collection named cities, including lands/l/cities, so
        // Delta appears and Other does not.
        assertEquals(Set.of("Alpha Port", "Beta", "Gamma port", "Epsilon", "Delta"),
                names(rows(stage("collection_group", "path", "cities"))));
        // The path cities/none has no document and yields no row.
        assertEquals(Set.of("Beta", "Other"), names(rows(stage("documents", "documents",
                List.of(Map.of("path", "cities/b"), Map.of("path", "other/o"), Map.of("path", "cities/none"))))));
        // The database source covers all six written documents.
        assertEquals(6, rows(stage("database")).size());
    }

    static Set<Object> names(List<Map<String, Object>> rows) {
        Set<Object> names = new HashSet<>();
        rows.forEach(row -> names.add(row.get("name")));
        return names;
    }

    @Test
    public void fieldStagesShapeEachRow() {
        Map where = stage("where", "expression", call("equal", field("name"), constant("Beta")));
        // Beta's pop of 300 plus the constant 1 gives 301 under the alias "more", and select keeps
        // only the listed fields.
        assertEquals(List.of(Map.of("name", "Beta", "more", 301L)), rows(CITIES, where,
                stage("select", "expressions", List.of(field("name"), alias("more", call("add", field("pop"), constant(1)))))));
        // add_fields keeps Beta's fields and adds big = 300 > 200; remove_fields then drops vec,
        // region and geo, leaving name, pop and big.
        assertEquals(List.of(Map.of("name", "Beta", "pop", 300L, "big", true)), rows(CITIES, where,
                stage("add_fields", "expressions", List.of(alias("big", call("greater_than", field("pop"), constant(200))))),
                stage("remove_fields", "field_paths", List.of("vec", "region", "geo"))));
        // replace_with makes Beta's geo map the whole row.
        assertEquals(List.of(Map.of("lat", 1.5)), rows(CITIES, where, stage("replace_with", "expression", field("geo"))));
    }

    @Test
    public void aggregatesGroupsAndDistinctValues() {
        Map sum = alias("total", call("sum", field("pop")));
        // The sum over the four cities is 500 + 300 + 100 + 20 = 920, and count_all gives 4; Delta
        // lies in a subcollection and is not counted.
        assertEquals(List.of(Map.of("total", 920L, "n", 4L)), rows(CITIES,
                stage("aggregate", "aggregate_functions", List.of(sum, alias("n", call("count_all"))))));
        // north gives 500 + 100 = 600 and south gives 300 + 20 = 320; the expected list puts north
        // first.
        assertEquals(List.of(Map.of("region", "north", "total", 600L), Map.of("region", "south", "total", 320L)), rows(CITIES,
                stage("aggregate_with_options", "aggregate_stage", Map.of("accumulators", List.of(sum), "groups", List.of(field("region"))),
                        "options", Map.of())));
        assertEquals(List.of(Map.of("region", "north"), Map.of("region", "south")),
                rows(CITIES, stage("distinct", "expressions", List.of(field("region")))));
    }

    @Test
    public void unionUnnestNearestAndSearch() {
        // union appends the inner pipeline's rows: four cities plus other/o makes 5.
        assertEquals(5, rows(CITIES, stage("union", "pipeline", List.of(stage("documents", "documents", List.of(Map.of("path", "other/o")))))).size());
        // Only Alpha Port has tags, so unnest gives two rows: tag x at index 0 and tag y at index
        // 1, with the index in field i.
        List<Map<String, Object>> tags = rows(CITIES, stage("unnest", "expression", alias("tag", field("tags")), "index_field", "i"));
        assertEquals(List.of("x", 0L, "y", 1L), List.of(tags.get(0).get("tag"), tags.get(0).get("i"), tags.get(1).get("tag"), tags.get(1).get("i")));
        // Euclidean distances from (1, 0) are 0 for Alpha Port, about 0.14 for Gamma port
        // (sqrt(0.01 + 0.01)) and about 1.41 for Beta, and Epsilon has no vec; limit 2 keeps the
        // nearest two in order.
        assertEquals(List.of("Alpha Port", "Gamma port"), rows(CITIES, stage("find_nearest", "vector_field", "vec",
                "vector_value", List.of(1.0, 0.0), "distance_measure", "euclidean", "limit", 2)).stream().map(row -> row.get("name")).toList());
        // The query "PORT" matches "Alpha Port" and "Gamma port" whatever their case; sorted by
        // pop ascending, Gamma (100 / 2 = 50) comes before Alpha (500 / 2 = 250).
        assertEquals(List.of(Map.of("name", "Gamma port", "half", 50L), Map.of("name", "Alpha Port", "half", 250L)), rows(CITIES,
                stage("search", "query_type", "string", "query", "PORT", "sort", List.of(order("pop", "asc")),
                        "add_fields", List.of(alias("half", call("divide", field("pop"), constant(2))))),
                stage("select", "expressions", List.of(field("name"), field("half")))));
    }

    @Test
    public void builderErrorsReachTheReply() {
        // run(null) passes null options and no stages at all.
        assertEquals("Pipeline must have at least one stage (source).", ((Throwable) run(null)).getMessage());
        assertEquals("First stage must be one of: collection, collection_group, documents, database. Got: limit",
                ((Throwable) run(null, stage("limit", "limit", 1))).getMessage());
        assertEquals("Unknown pipeline stage: rank", ((Throwable) run(null, CITIES, stage("rank", "by", "pop"))).getMessage());
        assertEquals("'select' requires at least one expression", ((Throwable) run(null, CITIES, stage("select", "expressions", List.of()))).getMessage());
        // stage("collection") has no args key, which yields the null-args error.
        assertEquals("Stage args must not be null for stage: collection", ((Throwable) run(null, stage("collection"))).getMessage());
    }

    @Test
    public void offlineFailsAsUnavailable() {
        // Turns the app's network off; the cities pipeline then fails with UNAVAILABLE.
        FirestoreSupport.call(reply -> FirestoreSupport.plugin.disableNetwork(app, reply));
        FirestoreError error = (FirestoreError) run(null, CITIES);
        assertEquals(firestoreapi.ErrorCode.UNAVAILABLE, error.code);
    }
}
