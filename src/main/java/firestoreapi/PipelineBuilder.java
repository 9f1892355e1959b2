/*
 * Builds a Firestore pipeline as an immutable list of stages, turns it into wire stage messages
 * and runs it on the backend. Each builder method copies the stage list, appends one stage and
 * returns a new builder with the same instance and data reader, so earlier builders stay usable.
 * toProto walks the stages in order. For each stage it picks the arguments with args and encodes
 * every argument with encode, which recurses into lists, maps, orderings and function arguments.
 * execute sends the encoded stages and options through the client's queue and folds the responses
 * into one snapshot.
 */
package firestoreapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.firebase.firestore.FirebaseFirestore;

import app.util.AppUtils;
import app.util.PipelineStage;
import app.util.ProtoValue;
import model.ValueUtils;
import pipeline.AggregateStage;
import pipeline.CollectionGroupSource;
import pipeline.CollectionSource;
import pipeline.ConstantValue;
import pipeline.DocumentsSource;
import pipeline.Field;
import pipeline.FieldsStage;
import pipeline.FindNearestStage;
import pipeline.FunctionExpression;
import pipeline.LimitStage;
import pipeline.OffsetStage;
import pipeline.Ordering;
import pipeline.ReplaceWithStage;
import pipeline.SampleStage;
import pipeline.SearchStage;
import pipeline.Selectable;
import pipeline.SortStage;
import pipeline.Stage;
import pipeline.StageOptions;
import pipeline.UnionStage;
import pipeline.UnnestStage;
import pipeline.WhereStage;
import protos.PipelineRequest;
import protos.PipelineResponse;
import sequences.ValueIterable;

/** An immutable pipeline: a source stage and the stages after it. Each operation gives a new pipeline. */
public final class PipelineBuilder {
    public final FirebaseFirestore firestore;
    public final firestorecore.UserDataReader userDataReader;
    public final List<Stage> stages;

    public PipelineBuilder(FirebaseFirestore firestore, firestorecore.UserDataReader userDataReader, List stages) {
        this.firestore = firestore;
        this.userDataReader = userDataReader;
        // The list passed in is copied before being wrapped read-only, so later changes to the
        // caller's list do not reach this pipeline.
        this.stages = Collections.unmodifiableList(new ArrayList<Stage>(stages));
    }

    /**
     * Copies the current stages and appends one, leaving this builder unchanged; every stage
     * method below goes through here.
     */
    public PipelineBuilder addStage(Stage stage) {
        List<Stage> next = new ArrayList<>(stages);
        next.add(stage);
        return new PipelineBuilder(firestore, userDataReader, next);
    }

    /**
     * The first selection is a required parameter and the rest are varargs, so an empty select
     * cannot be written; FieldsStage.byAlias combines them into the stage's fields.
     */
    public PipelineBuilder select(Selectable selection, Object... more) {
        return addStage(new FieldsStage("select", FieldsStage.byAlias(selection, more)));
    }

    public PipelineBuilder distinct(Selectable group, Object... more) {
        return addStage(new FieldsStage("distinct", FieldsStage.byAlias(group, more)));
    }

    public PipelineBuilder addFields(Selectable field, Selectable... more) {
        // The cast makes the array be taken as the varargs array itself, not as a single element
        // of it.
        return addStage(new FieldsStage("add_fields", FieldsStage.byAlias(field, (Object[]) more)));
    }

    public PipelineBuilder removeFields(Field field, Field... more) {
        return addStage(new FieldsStage("remove_fields", FieldsStage.byAlias(field, (Object[]) more)));
    }

    /**
     * Keeps the orderings in the order given, with the required one first.
     */
    public PipelineBuilder sort(Ordering ordering, Ordering... more) {
        List<Ordering> orderings = new ArrayList<>();
        orderings.add(ordering);
        orderings.addAll(List.of(more));
        return addStage(new SortStage(orderings));
    }

    /** The stages as wire messages. */
    public List<PipelineStage> toProto() {
        List<PipelineStage> encoded = new ArrayList<>();
        for (Stage stage : stages) {
            // Each argument is encoded separately with encode and wrapped in a ValueIterable; the
            // stage's own options go along unchanged.
            encoded.add(AppUtils.buildStage(stage.name, new ValueIterable(args(stage).stream().map(PipelineBuilder::encode).toList()),
                    stage.options, null));
        }
        return encoded;
    }

    /** A stage's arguments; a search's settings are a map after its query. */
    private static List<?> args(Stage s) {
        // Maps each stage kind to its arguments in a fixed order; a stage of any kind not listed
        // here gets no arguments.
        if (s instanceof CollectionSource c) {
            return List.of(c.path);
        } else if (s instanceof CollectionGroupSource c) {
            return List.of(c.collectionId);
        } else if (s instanceof DocumentsSource d) {
            // The cast spreads the documents array into separate arguments rather than one list
            // argument.
            return List.of((Object[]) d.documents);
        } else if (s instanceof WhereStage w) {
            return List.of(w.condition);
        } else if (s instanceof LimitStage l) {
            return List.of(l.limit);
        } else if (s instanceof OffsetStage o) {
            return List.of(o.offset);
        } else if (s instanceof SampleStage m) {
            return List.of(m.size, m.mode);
        } else if (s instanceof FieldsStage f) {
            return List.of(f.fields);
        } else if (s instanceof SortStage o) {
            // A sort's arguments are its orderings themselves, one argument each, which encode
            // turns into expression and direction maps.
            return o.orderings;
        } else if (s instanceof AggregateStage a) {
            return List.of(a.accumulators, a.groups);
        } else if (s instanceof ReplaceWithStage r) {
            return List.of(r.expression, r.mode);
        } else if (s instanceof UnionStage u) {
            // A union nests the other pipeline's fully encoded stages as one pipeline value, so
            // that pipeline is encoded recursively through its own toProto.
            return List.of(ValueUtils.build(message -> ProtoValue.setPipelineValue(message, u.other.toProto())));
        } else if (s instanceof UnnestStage u) {
            // An unnest passes the selectable's expression and its alias as two separate
            // arguments.
            return List.of(u.selectable.expression(), u.selectable.alias());
        } else if (s instanceof FindNearestStage n) {
            return List.of(n.field, n.vector, n.measure);
        } else if (s instanceof SearchStage q) {
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("sort", q.sort);
            // The list is split into its first entry and the rest to fit byAlias's required
            // parameter plus varargs; an empty non-null list throws at get(0).
            settings.put("add_fields", q.addFields == null ? null : FieldsStage.byAlias(q.addFields.get(0), q.addFields.subList(1, q.addFields.size()).toArray()));
            settings.put("language_code", q.languageCode);
            settings.put("retrieval_depth", q.retrievalDepth);
            settings.put("offset", q.offset);
            settings.put("limit", q.limit);
            // Unset settings are dropped, so when only sort and limit were given the map holds
            // just those two; removing through values() removes whole entries while the insertion
            // order of the rest is kept.
            settings.values().removeIf(Objects::isNull);
            return List.of(q.query, settings);
        }
        return List.of();
    }

    /**
     * An expression, an ordering ({expression, direction}), a path, an enum (its name), a plain
     * value, or a list or map of them, as a value message.
     */
    private static ProtoValue encode(Object item) {
        if (item instanceof Field f) {
            // A field becomes a field-reference value by its path; a constant already holds its
            // encoded value and is returned as is.
            return ValueUtils.build(message -> ProtoValue.setFieldReferenceValue(message, f.path));
        } else if (item instanceof ConstantValue c) {
            return c.value;
        } else if (item instanceof Selectable a) {
            // A selectable encodes only its expression; its alias is not part of the value.
            return encode(a.expression());
        } else if (item instanceof FunctionExpression f) {
            // Function arguments are encoded recursively, so nested functions become nested
            // function values.
            return ValueUtils.build(message -> ProtoValue.setFunctionValue(message, f.name, f.args.stream().map(PipelineBuilder::encode).toList()));
        } else if (item instanceof Ordering o) {
            // An ordering goes through the map branch below as a two-entry map of expression and
            // direction.
            return encode(Map.of("expression", o.expression, "direction", o.direction));
        } else if (item instanceof List<?> list) {
            return ValueUtils.encodeValue(list.stream().map(PipelineBuilder::encode).toList());
        } else if (item instanceof Map<?, ?> map) {
            // Keys are kept as given and only the values are encoded, in the source map's
            // iteration order.
            Map<Object, Object> encoded = new LinkedHashMap<>();
            map.forEach((name, value) -> encoded.put(name, encode(value)));
            return ValueUtils.encodeValue(encoded);
        }
        // Enums and resource paths are sent as their toString text; any other value goes to
        // ValueUtils.encodeValue unchanged.
        return ValueUtils.encodeValue(item instanceof Enum || item instanceof model.ResourcePath ? item.toString() : item);
    }

    /** Runs the pipeline on the backend; the task gives a PipelineResultSnapshot. */
    public tasks.PendingTask execute(StageOptions options) {
        firestorecore.FirestoreClient client = firestore.clientHolder.ensureClient();
        // Throws IllegalStateException before any request is built if the client has been
        // terminated.
        client.verifyNotTerminated();
        Map<String, ProtoValue> executeOptions = new LinkedHashMap<>();
        // Null options mean none; otherwise they are copied in their iteration order.
        if (options != null) {
            options.forEach(executeOptions::put);
        }
        PipelineRequest request = PipelineRequest.of(toProto(), executeOptions);
        tasks.TaskCompletion responses = new tasks.TaskCompletion();
        // The continuation below casts the result of responses to a list of PipelineResponse,
        // which snapshot reads.
        client.queue.enqueue(() -> {
            new app.sync.SwitchRunnable(client, request, new callbacks.ResultCallback(responses), 20).run();
            return null;
        });
        // Runnable::run serves as the executor, so the snapshot is built on whichever thread
        // completes the task.
        return responses.task.continueWith(Runnable::run, task -> snapshot((List<Object>) task.getResult()));
    }

    /** The rows of all responses, with the last execution time. */
    private PipelineResultSnapshot snapshot(List<Object> responses) {
        // Rows of all responses are concatenated in response order.
        List<PipelineResult> results = new ArrayList<>();
        i3.TimeValue executionTime = null;
        for (Object response : responses) {
            for (PipelineResponse.Result row : ((PipelineResponse) response).getResults()) {
                DocumentRef reference = row.name() == null ? null : firestore.document(row.name());
                // The converter copies a row's fields into a new HashMap only when it is called;
                // the raw fields are kept until then.
                results.add(new PipelineResult(reference, row.createTime(), row.updateTime(), fields -> new HashMap<>((Map) fields), row.fields()));
            }
            // Overwritten for each response, so the last response's time wins; with no responses
            // it stays null.
            executionTime = ((PipelineResponse) response).getExecutionTime();
        }
        return new PipelineResultSnapshot(results, executionTime);
    }
}
