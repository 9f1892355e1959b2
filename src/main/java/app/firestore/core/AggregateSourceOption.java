package app.firestore.core;

/** Where an aggregation is computed; only the server computes them. */
public enum AggregateSourceOption {
    SERVER(0);

    public final int number;

    AggregateSourceOption(int i) {
        this.number = i;
    }
}
