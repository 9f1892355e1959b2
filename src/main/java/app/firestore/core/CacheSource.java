/*
 * Pairs each cache-source constant with its fixed integer number.
 */
package app.firestore.core;

public enum CacheSource {
    DEFAULT_SOURCE(0),
    CACHE(1);

    public final int number;

    CacheSource(int i) {
        this.number = i;
    }
}
