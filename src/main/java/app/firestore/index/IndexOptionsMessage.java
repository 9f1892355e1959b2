/*
 * Message type whose only constructor passes its argument straight to d0_2's constructor.
 */
package app.firestore.index;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

public final class IndexOptionsMessage extends d0_2 {

    public IndexOptionsMessage(f0_2 builder) {
        super(builder);
    }
}
