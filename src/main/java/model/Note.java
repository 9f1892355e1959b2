package model;

/** A note on a contact. */
public final class Note {
    public final String text;
    public final Metadata metadata;

    public Note(String text, Metadata metadata) {
        this.text = text;
        this.metadata = metadata;
    }
}
