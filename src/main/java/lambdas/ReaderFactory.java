package lambdas;

import app.contacts2.ContactMonitor;

import contactsource.ContactSource;

import java.util.function.Supplier;

/** Builds a reader for its captured owner; kind 3 gives a ContactMonitor its ContactSource. */
public final class ReaderFactory implements Supplier<Object> {
    public final int kind;
    public final Object captured;

    public ReaderFactory(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public Object get() {
        return new ContactSource(((ContactMonitor) captured).context.getContentResolver());
    }
}
