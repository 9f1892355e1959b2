/*
 * Holds one e-mail entry of a contact with its label and storage location. isPrimary is a Boolean,
 * so it can be null as well as true or false.
 */
package model;

import label.FieldLabel;

/** A contact's e-mail address. */
public final class EmailAddress {
    public final String address;
    public final Boolean isPrimary;
    public final FieldLabel label;
    public final Metadata metadata;

    public EmailAddress(String address, Boolean isPrimary, FieldLabel label, Metadata metadata) {
        this.address = address;
        this.isPrimary = isPrimary;
        this.label = label;
        this.metadata = metadata;
    }
}
