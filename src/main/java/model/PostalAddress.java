/*
 * Holds a contact's postal address both as one formatted string and as separate parts, plus its
 * label and Metadata. The constructor stores each value as given and does not build or check one
 * form from the other.
 */
package model;

import label.FieldLabel;

/** A contact's postal address. */
public final class PostalAddress {
    public final String formatted;
    public final FieldLabel label;
    public final String street;
    public final String city;
    public final String state;
    public final String postalCode;
    public final String country;
    public final String poBox;
    public final String neighborhood;
    public final Metadata metadata;

    /**
     * The label is the second argument, between formatted and street.
     */
    public PostalAddress(String formatted, FieldLabel label, String street, String city, String state, String postalCode, String country, String poBox, String neighborhood, Metadata metadata) {
        this.formatted = formatted;
        this.label = label;
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
        this.poBox = poBox;
        this.neighborhood = neighborhood;
        this.metadata = metadata;
    }
}
