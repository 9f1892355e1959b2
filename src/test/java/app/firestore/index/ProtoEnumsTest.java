package app.firestore.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.k0_2;

import org.junit.Test;

public class ProtoEnumsTest {
    @Test
    public void numbersAreTheWireNumbers() {
        assertEquals(1, ArrayConfig.CONTAINS.a());
        assertEquals(2, OrderDirection.DESCENDING.a());
        assertEquals(2, QueryScope.COLLECTION_GROUP.a());
    }

    @Test
    public void unrecognizedHasNoNumber() {
        for (k0_2 value : new k0_2[] {ArrayConfig.UNRECOGNIZED, OrderDirection.UNRECOGNIZED, QueryScope.UNRECOGNIZED}) {
            assertThrows(IllegalArgumentException.class, value::a);
        }
    }
}
