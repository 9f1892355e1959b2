// Stand-in for the Firestore backend server's pipeline engine: runs the stages of an ExecutePipeline
// request over the stored documents.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Stream;

import app.util.PipelineStage;
import app.util.ProtoValue;
import evaluation.EvaluatorRegistry;
import protos.PipelineResponse;
import protos.PipelineResponse.Result;

/** Each stage turns the rows it gets into the rows it gives. */
final class PipelineEvaluator {
    private static final Random random = new Random();

    private PipelineEvaluator() {
    }

    static PipelineResponse execute(FirestoreBackend database, protos.PipelineRequest request) {
        return PipelineResponse.of(run(database, request.getStages()), new i3.TimeValue(new Date()));
    }

    private static List<Result> run(FirestoreBackend database, List<PipelineStage> stages) {
        List<Result> rows = new ArrayList<>();
        for (PipelineStage stage : stages) {
            rows = apply(database, rows, stage.getName(), stage.getArgs(), stage.getOptions());
        }
        return rows;
    }

    private static List<Result> apply(FirestoreBackend database, List<Result> rows, String name, List<ProtoValue> args,
            Map<String, ProtoValue> options) {
        Object first = args.isEmpty() ? null : args.get(0).getValue();
        int n = first instanceof Number ? Math.min(((Number) first).intValue(), rows.size()) : 0;
        switch (name) {
            case "collection":
                return source(database, path -> path.startsWith(first + "/") && path.indexOf('/', ((String) first).length() + 1) < 0);
            case "collection_group":
                return source(database, path -> first.equals(path.split("/")[path.split("/").length - 2]));
            case "documents":
                return source(database, path -> args.stream().anyMatch(arg -> path.equals(arg.getValue())));
            case "database":
                return source(database, path -> true);
            case "where":
                return rows.stream().filter(row -> Boolean.TRUE.equals(eval(args.get(0), row.fields()))).toList();
            case "limit":
                return rows.subList(0, n);
            case "offset":
                return rows.subList(n, rows.size());
            case "sample":
                if ("PERCENT".equals(args.get(1).getValue())) {
                    return rows.stream().filter(row -> random.nextDouble() < ((Number) first).doubleValue()).toList();
                }
                rows = new ArrayList<>(rows);
                Collections.shuffle(rows, random);
                return rows.subList(0, n);
            case "select":
            case "add_fields":
            case "remove_fields":
                return rows.stream().map(row -> {
                    Map<String, Object> fields = name.equals("select") ? new LinkedHashMap<>() : new LinkedHashMap<>(row.fields());
                    ((Map<String, ProtoValue>) first).forEach((alias, value) -> {
                        if (name.equals("remove_fields")) {
                            remove(fields, alias);
                        } else {
                            fields.put(alias, eval(value, row.fields()));
                        }
                    });
                    return with(row, fields);
                }).toList();
            case "sort":
                Comparator<Result> order = (a, b) -> 0;
                for (ProtoValue ordering : args) {
                    Map<String, ProtoValue> parts = (Map<String, ProtoValue>) ordering.getValue();
                    Comparator<Result> byValue = Comparator.comparing(row -> eval(parts.get("expression"), row.fields()), firestorecore.QueryEvaluator::compare);
                    order = order.thenComparing("DESCENDING".equals(parts.get("direction").getValue()) ? byValue.reversed() : byValue);
                }
                return rows.stream().sorted(order).toList();
            case "distinct":
                return aggregate(rows, Map.of(), (Map<String, ProtoValue>) first);
            case "aggregate":
                return aggregate(rows, (Map<String, ProtoValue>) first, (Map<String, ProtoValue>) args.get(1).getValue());
            case "replace_with":
                return rows.stream().map(row -> with(row, (Map<String, Object>) eval(args.get(0), row.fields()))).toList();
            case "union":
                return Stream.concat(rows.stream(), run(database, ((ProtoValue.SubPipeline) first).stages()).stream()).toList();
            case "unnest":
                List<Result> unnested = new ArrayList<>();
                for (Result row : rows) {
                    for (int i = 0; eval(args.get(0), row.fields()) instanceof List<?> array && i < array.size(); i++) {
                        Map<String, Object> fields = new LinkedHashMap<>(row.fields());
                        fields.put((String) args.get(1).getValue(), array.get(i));
                        if (options.containsKey("index_field")) {
                            fields.put((String) options.get("index_field").getValue(), (long) i);
                        }
                        unnested.add(with(row, fields));
                    }
                }
                return unnested;
            case "find_nearest":
                // Only the limit option is read here; Firestore's find_nearest stage also takes a
                // distance_field option that writes each row's distance into its fields, which
                // this stub ignores, so rows come back without it.
                return findNearest(rows, args, options.get("limit"));
            case "search":
                rows = apply(database, rows, "where", args.subList(0, 1), options);
                Map<String, ProtoValue> settings = (Map<String, ProtoValue>) args.get(1).getValue();
                for (String setting : new String[] {"retrieval_depth", "sort", "offset", "limit", "add_fields"}) {
                    ProtoValue value = settings.get(setting);
                    if (value != null) {
                        rows = apply(database, rows, setting.equals("retrieval_depth") ? "limit" : setting,
                                setting.equals("sort") ? (List<ProtoValue>) value.getValue() : List.of(value), options);
                    }
                }
                return rows;
            default:
                throw new rpc.StatusError("INVALID_ARGUMENT", "Unknown pipeline stage: " + name);
        }
    }

    private static Result with(Result row, Map<String, Object> fields) {
        return new Result(row.name(), fields, row.createTime(), row.updateTime());
    }

    /** The stored documents whose paths pass, in key order. */
    private static List<Result> source(FirestoreBackend database, Predicate<String> keep) {
        return database.documents.keySet().stream().filter(keep).sorted(Comparator.comparing(model.DocumentKey::fromPathString))
                .map(path -> new Result(path, database.documents.get(path), database.times.get(path)[0], database.times.get(path)[1])).toList();
    }

    private static void remove(Map<String, Object> fields, String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            fields.remove(path);
        } else if (fields.get(path.substring(0, dot)) instanceof Map) {
            Map<String, Object> child = new LinkedHashMap<>((Map<String, Object>) fields.get(path.substring(0, dot)));
            remove(child, path.substring(dot + 1));
            fields.put(path.substring(0, dot), child);
        }
    }

    /** One row per distinct set of group values, with each accumulator over the group's rows. */
    private static List<Result> aggregate(List<Result> rows, Map<String, ProtoValue> accumulators, Map<String, ProtoValue> groups) {
        Map<Map<String, Object>, List<Result>> byGroup = new LinkedHashMap<>();
        if (groups.isEmpty()) {
            byGroup.put(new LinkedHashMap<>(), new ArrayList<>());
        }
        for (Result row : rows) {
            Map<String, Object> key = new LinkedHashMap<>();
            groups.forEach((alias, value) -> key.put(alias, eval(value, row.fields())));
            byGroup.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        List<Result> results = new ArrayList<>();
        byGroup.forEach((key, members) -> {
            Map<String, Object> fields = new LinkedHashMap<>(key);
            accumulators.forEach((alias, value) -> {
                ProtoValue.FunctionCall function = (ProtoValue.FunctionCall) value.getValue();
                List<Object> values = new ArrayList<>();
                for (Result member : members) {
                    values.add(function.args().isEmpty() ? member.fields() : eval(function.args().get(0), member.fields()));
                }
                fields.put(alias, EvaluatorRegistry.forName(function.name()).evaluate(values));
            });
            results.add(new Result(null, fields, null, null));
        });
        return results;
    }

    /** The rows with a vector, nearest first by the measure (largest dot product first), at most limit of them. */
    private static List<Result> findNearest(List<Result> rows, List<ProtoValue> args, ProtoValue limit) {
        double[] target = vector(eval(args.get(1), null));
        List<Map.Entry<Result, Double>> distances = new ArrayList<>();
        for (Result row : rows) {
            double[] vector = vector(eval(args.get(0), row.fields()));
            if (vector != null && vector.length == target.length) {
                double dot = dot(vector, target);
                double squares = dot(vector, vector);
                distances.add(Map.entry(row, switch ((String) args.get(2).getValue()) {
                    case "DOT_PRODUCT" -> -dot;
                    case "EUCLIDEAN" -> Math.sqrt(Math.max(0, squares - 2 * dot + dot(target, target)));
                    default -> 1 - dot / Math.sqrt(squares * dot(target, target));
                }));
            }
        }
        distances.sort(Map.Entry.comparingByValue());
        List<Result> nearest = distances.stream().map(Map.Entry::getKey).toList();
        return limit == null ? nearest : apply(null, nearest, "limit", List.of(limit), Map.of());
    }

    private static double dot(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    private static double[] vector(Object value) {
        if (value instanceof Map) {
            value = ((Map<?, ?>) value).get("value");
        }
        return value instanceof List ? ((List<?>) value).stream().mapToDouble(x -> ((Number) x).doubleValue()).toArray() : null;
    }

    /** The value of an expression on a row's fields: field references read, functions computed. */
    private static Object eval(ProtoValue expression, Map<String, Object> fields) {
        Object value = expression.getValue();
        if (value instanceof ProtoValue.FieldReference reference) {
            Object node = fields;
            for (String segment : reference.fieldPath().split("\\.")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
            return node;
        }
        if (value instanceof ProtoValue.FunctionCall function) {
            List<Object> args = new ArrayList<>();
            for (ProtoValue arg : function.args()) {
                args.add(eval(arg, fields));
            }
            if (function.name().equals("document_matches")) {
                return Arrays.stream(((String) args.get(0)).toLowerCase().split("\\s+")).allMatch(word -> contains(fields, word));
            }
            return EvaluatorRegistry.forName(function.name()).evaluate(args);
        }
        if (value instanceof List) {
            return ((List<ProtoValue>) value).stream().map(element -> eval(element, fields)).toList();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<String, ProtoValue>) value).forEach((name, element) -> map.put(name, eval(element, fields)));
            return map;
        }
        return value;
    }

    /** Whether a string in the value, at any depth, holds the word, ignoring case. */
    private static boolean contains(Object value, String word) {
        if (value instanceof String) {
            return ((String) value).toLowerCase().contains(word);
        }
        Object children = value instanceof Map ? ((Map<?, ?>) value).values() : value;
        return children instanceof Collection && ((Collection<?>) children).stream().anyMatch(child -> contains(child, word));
    }
}
