package pipeline;

/** Source: every document of the database. */
public final class DatabaseSource extends Stage {

    public DatabaseSource(String name, StageOptions options) {
        super(name, options);
    }
}
