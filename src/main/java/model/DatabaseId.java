/*
 * Identifies a database by its project and its database name. equals and hashCode both use the two
 * fields, so two instances built from the same strings match as map keys.
 */
package model;

import java.util.Objects;

/** A database: its project and its name within the project. */
public final class DatabaseId {
    public static final String DEFAULT_DATABASE_ID = "(default)";

    public final String projectId;
    public final String databaseId;

    public DatabaseId(String projectId, String databaseId) {
        this.projectId = projectId;
        this.databaseId = databaseId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseId && ((DatabaseId) other).projectId.equals(projectId)
                && ((DatabaseId) other).databaseId.equals(databaseId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(projectId, databaseId);
    }

    @Override
    public String toString() {
        // For example, project "p" with DEFAULT_DATABASE_ID gives
        // "projects/p/databases/(default)".
        return "projects/" + projectId + "/databases/" + databaseId;
    }
}
