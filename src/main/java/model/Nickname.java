/*
 * Holds one nickname of a contact, along with its label and the Metadata locating where it is
 * stored.
 */
package model;

import label.FieldLabel;

/** A contact's nickname. */
public final class Nickname {
    public final String name;
    public final FieldLabel label;
    public final Metadata metadata;

    public Nickname(String name, FieldLabel label, Metadata metadata) {
        this.name = name;
        this.label = label;
        this.metadata = metadata;
    }
}
