/*
 * Holds one web address of a contact, with its label and the Metadata locating its stored row.
 */
package model;

import label.FieldLabel;

/** A contact's web address. */
public final class Website {
    public final String url;
    public final FieldLabel label;
    public final Metadata metadata;

    public Website(String url, FieldLabel label, Metadata metadata) {
        this.url = url;
        this.label = label;
        this.metadata = metadata;
    }
}
