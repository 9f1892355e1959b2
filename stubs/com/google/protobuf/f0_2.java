// Stand-in for the protobuf runtime's message base (GeneratedMessageLite).
package com.google.protobuf;

/**
 * A protobuf message. Messages replace (never change in place) the lists they hold, so a shallow
 * copy is enough for a builder to edit.
 */
public abstract class f0_2 implements Cloneable {

    /** A copy of this message for a builder to change. */
    protected f0_2 copy() {
        try {
            return (f0_2) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
