package firestoreapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.firestore.FirebaseFirestore;

import pipeline.Field;
import pipeline.FieldsStage;
import pipeline.Ordering;
import pipeline.Selectable;
import pipeline.SortStage;
import pipeline.Stage;
import pipeline.StageOptions;

/** An immutable pipeline: a source stage and the stages after it. Each operation gives a new pipeline. */
public final class PipelineBuilder {
    public final FirebaseFirestore firestore;
    public final firestorecore.UserDataReader userDataReader;
    public final List<Stage> stages;

    public PipelineBuilder(FirebaseFirestore firestore, firestorecore.UserDataReader userDataReader, List stages) {
        this.firestore = firestore;
        this.userDataReader = userDataReader;
        this.stages = Collections.unmodifiableList(new ArrayList<Stage>(stages));
    }

    public PipelineBuilder addStage(Stage stage) {
        List<Stage> next = new ArrayList<>(stages);
        next.add(stage);
        return new PipelineBuilder(firestore, userDataReader, next);
    }

    public PipelineBuilder select(Selectable selection, Object... more) {
        return addStage(new FieldsStage("select", FieldsStage.byAlias(selection, more)));
    }

    public PipelineBuilder distinct(Selectable group, Object... more) {
        return addStage(new FieldsStage("distinct", FieldsStage.byAlias(group, more)));
    }

    public PipelineBuilder addFields(Selectable field, Selectable... more) {
        return addStage(new FieldsStage("add_fields", FieldsStage.byAlias(field, (Object[]) more)));
    }

    public PipelineBuilder removeFields(Field field, Field... more) {
        return addStage(new FieldsStage("remove_fields", FieldsStage.byAlias(field, (Object[]) more)));
    }

    public PipelineBuilder sort(Ordering ordering, Ordering... more) {
        List<Ordering> orderings = new ArrayList<>();
        orderings.add(ordering);
        orderings.addAll(List.of(more));
        return addStage(new SortStage(orderings));
    }

    /** Runs the pipeline on the backend; the task gives a PipelineResultSnapshot. */
    public tasks.PendingTask execute(StageOptions options) {
        throw new UnsupportedOperationException("pipeline execution over the RPC path");
    }
}
