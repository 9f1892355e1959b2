/*
 * Holds one phone entry of a contact: the number as given, a separately stored normalized form, a
 * nullable primary flag, its label and its Metadata. The two number fields are not checked against
 * each other.
 */
package model;

import label.FieldLabel;

/** A contact's phone number. */
public final class PhoneNumber {
    public final String number;
    public final String normalizedNumber;
    public final Boolean isPrimary;
    public final FieldLabel label;
    public final Metadata metadata;

    public PhoneNumber(String number, String normalizedNumber, Boolean isPrimary, FieldLabel label, Metadata metadata) {
        this.number = number;
        this.normalizedNumber = normalizedNumber;
        this.isPrimary = isPrimary;
        this.label = label;
        this.metadata = metadata;
    }
}
