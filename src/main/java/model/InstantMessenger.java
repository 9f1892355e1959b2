/*
 * Holds one messaging user name of a contact, together with its label and the Metadata that ties
 * it to its stored row.
 */
package model;

import label.FieldLabel;

/** A contact's instant-messaging user name. */
public final class InstantMessenger {
    public final String username;
    public final FieldLabel label;
    public final Metadata metadata;

    public InstantMessenger(String username, FieldLabel label, Metadata metadata) {
        this.username = username;
        this.label = label;
        this.metadata = metadata;
    }
}
