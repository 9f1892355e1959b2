package text;

/** Base of option holders: the options they carry. */
public abstract class OptionsBase {
    public final Object options;

    protected OptionsBase(Object options) {
        this.options = options;
    }
}
