/*
 * Three kinds of contact change, each carrying a lowercase label.
 */
package app.contacts2;

public enum ChangeType {
    ADDED("added"),
    UPDATED("updated"),
    REMOVED("removed");

    public final String label;

    ChangeType(String str) {
        this.label = str;
    }
}
