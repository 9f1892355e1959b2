// Stand-in for the protobuf runtime's immutable byte string (ByteString).
package com.google.protobuf;

import java.util.Arrays;

/** An immutable run of bytes, such as a stream token. */
public final class m_2 {
    public static final m_2 EMPTY = new m_2(new byte[0]);

    private final byte[] bytes;

    public m_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof m_2 && Arrays.equals(bytes, ((m_2) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
