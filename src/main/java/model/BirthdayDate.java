package model;

import label.FieldLabel;

/** A contact's dated event, such as a birthday; the year may be unknown. */
public final class BirthdayDate {
    public final Integer year;
    public final int month;
    public final int day;
    public final FieldLabel label;
    public final Metadata metadata;

    public BirthdayDate(Integer year, int month, int day, FieldLabel label, Metadata metadata) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.label = label;
        this.metadata = metadata;
    }
}
