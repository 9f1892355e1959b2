// Stand-in for the protobuf runtime's enum-number interface (Internal.EnumLite).
package com.google.protobuf;

/** A protobuf enum value: a() gives its wire number. */
public interface k0_2 {
    int a();
}
