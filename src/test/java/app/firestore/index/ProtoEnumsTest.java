/*
 * Checks the index enums: each named constant reports its wire number, and every enum's
 * UNRECOGNIZED constant throws IllegalArgumentException from getNumber.
 */
package app.firestore.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.Internal;

import org.junit.Test;

public class ProtoEnumsTest {
    @Test
    public void numbersAreTheWireNumbers() {
        assertEquals(1, ArrayConfig.CONTAINS.getNumber());
        assertEquals(2, OrderDirection.DESCENDING.getNumber());
        assertEquals(2, QueryScope.COLLECTION_GROUP.getNumber());
    }

    @Test
    public void unrecognizedHasNoNumber() {
        // Typed as Internal.EnumLite so one loop covers all three enum types.
        for (Internal.EnumLite value : new Internal.EnumLite[] {ArrayConfig.UNRECOGNIZED, OrderDirection.UNRECOGNIZED, QueryScope.UNRECOGNIZED}) {
            assertThrows(IllegalArgumentException.class, value::getNumber);
        }
    }
}
