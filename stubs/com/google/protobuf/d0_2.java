// Stand-in for the protobuf runtime's message builder (GeneratedMessageLite.Builder).
package com.google.protobuf;

/** Builds a message: d() before each change, then the static setters of the message edit i; b() builds. */
public class d0_2 {
    /** The message under construction. */
    public f0_2 i;
    /** Whether i may be shared (the default instance, or already built), so the next d() copies it. */
    private boolean shared = true;

    public d0_2(f0_2 defaultInstance) {
        this.i = defaultInstance;
    }

    /** Copy-on-write before a change. */
    public final void d() {
        if (shared) {
            i = i.copy();
            shared = false;
        }
    }

    /** The built message. */
    public f0_2 b() {
        shared = true;
        return i;
    }
}
