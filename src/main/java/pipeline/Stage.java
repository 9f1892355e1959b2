package pipeline;

/** One stage of a pipeline: its wire name and options. */
public abstract class Stage {
    public final String name;
    public final StageOptions options;

    protected Stage(String name, StageOptions options) {
        this.name = name;
        this.options = options;
    }
}
