// Stand-in for the Firestore backend server: an in-memory database that answers the RPC methods
// the client sends, each answer computed from what was written.
package backend;

import firestorecore.QueryEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One database of the backend. */
public final class FirestoreBackend {
    private static final HashMap<model.DatabaseId, FirestoreBackend> databases = new HashMap<>();

    /** The stored documents' fields by document path. */
    public final HashMap<String, java.util.Map<String, Object>> documents = new HashMap<>();
    /** The commit version that last wrote each stored document. */
    public final HashMap<String, Long> versions = new HashMap<>();
    /** The version of the last commit. */
    public long version;
    /** The create and update time of each stored document. */
    public final HashMap<String, i3.TimeValue[]> times = new HashMap<>();
    /** The open listen calls' listeners and targets: each is answered again after every commit, until cancelled. */
    public final java.util.concurrent.ConcurrentHashMap<rpc.CallListener, Object> listens = new java.util.concurrent.ConcurrentHashMap<>();

    public static synchronized FirestoreBackend forDatabase(model.DatabaseId databaseId) {
        return databases.computeIfAbsent(databaseId, id -> new FirestoreBackend());
    }

    /** The responses to one request of the named method ("google.firestore.v1.Firestore/...") on the listener's call. */
    public synchronized List<Object> handle(String fullMethodName, Object request, rpc.CallListener listener) {
        List<Object> responses = new ArrayList<>();
        switch (fullMethodName.substring(fullMethodName.indexOf('/') + 1)) {
            case "Commit":
                responses.add(commit((List<mutation.Mutation>) request));
                // The stream token: the commit version's bytes.
                responses.add(com.google.protobuf.ByteString.copyFrom(java.math.BigInteger.valueOf(version).toByteArray()));
                listens.forEach((open, target) -> open.onMessage(handle("/RunQuery", target, open)));
                break;
            case "BatchGetDocuments":
                for (model.DocumentKey key : (List<model.DocumentKey>) request) {
                    responses.add(document(key.path.canonicalString()));
                }
                break;
            case "Listen":
                // The call stays open; each answer is one message, sent under the lock so answers keep the commit order.
                listens.put(listener, request);
                listener.onMessage(handle("/RunQuery", request, listener));
                break;
            case "RunQuery":
                firestorecore.TargetSpec target = ((app.util.QueryTargetMessage) request).getStructuredQuery().getTarget();
                for (String path : QueryEvaluator.evaluate(target, documents).keySet()) {
                    responses.add(document(path));
                }
                break;
            case "RunAggregationQuery":
                responses.add(aggregate(((app.util.AggregationRequest) request).getStructuredAggregationQuery()));
                break;
            case "ExecutePipeline":
                responses.add(PipelineEvaluator.execute(this, (protos.PipelineRequest) request));
                break;
            default:
                throw new rpc.StatusError("UNIMPLEMENTED", "Method not found: " + fullMethodName);
        }
        return responses;
    }

    /**
     * Each aggregation over the documents the query selects, under its alias: a count, a sum (a
     * Long while every summed value is an integer) or an average (null when no value is a number).
     */
    private app.util.AggregationResponse aggregate(app.util.AggregationQueryMessage query) {
        java.util.Collection<Map<String, Object>> selected = QueryEvaluator.evaluate(query.getStructuredQuery().getTarget(), documents).values();
        com.google.protobuf.d0_2 builder = app.util.AggregationResponse.newBuilder();
        builder.d();
        for (app.util.AggregationMessage aggregation : query.getAggregations()) {
            Object value = (long) selected.size();
            if (aggregation.getCount() == null) {
                model.FieldPath field = firestoreapi.FieldKey.fromDotted((aggregation.getSum() != null
                        ? aggregation.getSum().getField() : aggregation.getAvg().getField()).getFieldPath()).path;
                long longSum = 0;
                double doubleSum = 0;
                int counted = 0;
                boolean integers = true;
                for (Map<String, Object> fields : selected) {
                    Object number = QueryEvaluator.field(fields, field);
                    if (number instanceof Long || number instanceof Integer) {
                        longSum += ((Number) number).longValue();
                    } else if (number instanceof Number) {
                        doubleSum += ((Number) number).doubleValue();
                        integers = false;
                    } else {
                        continue;
                    }
                    counted++;
                }
                value = aggregation.getSum() != null ? (integers ? (Object) longSum : (Object) (longSum + doubleSum))
                        : counted == 0 ? null : (longSum + doubleSum) / counted;
            }
            app.util.AggregationResponse.putAggregateField((app.util.AggregationResponse) builder.i, aggregation.getAlias(), value);
        }
        return (app.util.AggregationResponse) builder.b();
    }

    /** Applies the writes together if each precondition holds, and gives the commit version. */
    private Long commit(List<mutation.Mutation> writes) {
        HashMap<String, Map<String, Object>> written = new HashMap<>();
        for (mutation.Mutation write : writes) {
            String path = write.key.path.canonicalString();
            model.Document current = written.containsKey(path) ? new model.Document(write.key, written.get(path), 0, false) : document(path);
            if (!write.precondition.isValidFor(current)) {
                throw write.precondition.version != null ? new rpc.StatusError("FAILED_PRECONDITION", "Document changed since it was read: " + path)
                        : current.exists() ? new rpc.StatusError("ALREADY_EXISTS", "Document already exists: " + path)
                        : new rpc.StatusError("NOT_FOUND", "No document to update: " + path);
            }
            Map<String, Object> result = write.applyTo(current.data);
            if (result != current.data) {
                written.put(path, result);
            }
        }
        version++;
        i3.TimeValue now = new i3.TimeValue(new java.util.Date());
        for (Map.Entry<String, Map<String, Object>> entry : written.entrySet()) {
            if (entry.getValue() == null) {
                documents.remove(entry.getKey());
                versions.remove(entry.getKey());
                times.remove(entry.getKey());
            } else {
                documents.put(entry.getKey(), entry.getValue());
                versions.put(entry.getKey(), version);
                times.merge(entry.getKey(), new i3.TimeValue[] {now, now}, (old, next) -> new i3.TimeValue[] {old[0], now});
            }
        }
        return version;
    }

    /** The stored document at the path; a missing one has no fields and the current version. */
    private model.Document document(String path) {
        model.DocumentKey key = model.DocumentKey.fromPathString(path);
        Map<String, Object> fields = documents.get(path);
        return new model.Document(key, fields, fields == null ? version : versions.get(path), false);
    }
}
