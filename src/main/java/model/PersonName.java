/*
 * Holds the parts of a contact's name, their phonetic spellings and a nickname, with the Metadata
 * of the stored row. No combined display name is kept or derived here.
 */
package model;

/** The parts of a contact's name; every part may be null. */
public final class PersonName {
    public final String first;
    public final String middle;
    public final String last;
    public final String prefix;
    public final String suffix;
    public final String phoneticFirst;
    public final String phoneticMiddle;
    public final String phoneticLast;
    public final String nickname;
    public final Metadata metadata;

    /**
     * The nine string parameters are matched only by position, so swapping two of them compiles
     * silently.
     */
    public PersonName(String first, String middle, String last, String prefix, String suffix, String phoneticFirst, String phoneticMiddle, String phoneticLast, String nickname, Metadata metadata) {
        this.first = first;
        this.middle = middle;
        this.last = last;
        this.prefix = prefix;
        this.suffix = suffix;
        this.phoneticFirst = phoneticFirst;
        this.phoneticMiddle = phoneticMiddle;
        this.phoneticLast = phoneticLast;
        this.nickname = nickname;
        this.metadata = metadata;
    }
}
