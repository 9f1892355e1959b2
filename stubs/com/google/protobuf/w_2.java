// Stand-in for the protobuf runtime's extension registry (ExtensionRegistryLite); no extensions are used.
package com.google.protobuf;

/** The extension registry that marshallers parse with. */
public final class w_2 {
    public static final w_2 EMPTY = new w_2();
}
