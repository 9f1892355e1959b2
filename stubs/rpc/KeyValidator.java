// Stand-in for the RPC runtime's header name check (Metadata.Key's valid characters).
package rpc;

import java.util.BitSet;

/** The characters a header name may hold. */
public final class KeyValidator {
    public static final BitSet validChars = new BitSet(127);

    static {
        validChars.set('-');
        validChars.set('_');
        validChars.set('.');
        validChars.set('0', '9' + 1);
        validChars.set('a', 'z' + 1);
    }
}
