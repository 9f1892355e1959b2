package firestoreplugin;

import java.util.List;

/** The options of a set message: merge everything, or merge these fields. */
public final class SetOptionsData {
    public Boolean merge;
    public List mergeFields;
}
