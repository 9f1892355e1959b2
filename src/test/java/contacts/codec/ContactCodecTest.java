/*
 * Checks a ContactCodec, chosen by an integer kind, in both directions. Some kinds encode model
 * objects into string-keyed maps, and others decode maps into models such as Photo, Contact,
 * AccountSet, PersonName and the phone, email and address records. The roundTrip helper encodes
 * once, decodes that map with a second kind and encodes again, then asserts the two maps match.
 * The shared constants hold one label and one metadata in both object and map form, and
 * Robolectric's shadow log lets the missing-label test count warnings.
 */
package contacts.codec;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import label.FieldLabel;

import model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContactCodecTest {
    /**
     * WORK and META are the object forms of LABEL and META_MAP, so an encoded model compares equal
     * to a map built from those constants.
     */
    private static final FieldLabel WORK = new FieldLabel(0, "Work");
    private static final Metadata META = new Metadata("5", "2");
    private static final Map<String, Object> LABEL = Map.of("type", 0, "customLabel", "Work");
    private static final Map<String, Object> META_MAP = Map.of("dataId", "5", "rawContactId", "2");

    /**
     * Builds a new codec instance for every conversion, so a test's calls share only the kind
     * numbers they pass.
     */
    private static Object apply(int kind, Object input) {
        return new ContactCodec(kind).apply(input);
    }

    /**
     * Returns the first encoding so callers can check its exact keys; the inner assertion proves
     * only that decode-then-encode reproduces it. For example, writer 0 encodes an Organization,
     * reader 17 decodes that map, and writer 0 must rebuild the same map.
     */
    private static Map<?, ?> roundTrip(int writer, int reader, Object value) {
        Map<?, ?> map = (Map<?, ?>) apply(writer, value);
        assertEquals(map, apply(writer, apply(reader, map)));
        return map;
    }

    @Test
    public void organizationLeavesOutNullFields() {
        // Only name, jobTitle, symbol and metadata appear; Map.of cannot hold null values, so any
        // extra key, even one mapped to null, would fail this equality.
        assertEquals(Map.of("name", "Acme", "jobTitle", "CEO", "symbol", "ACM", "metadata", META_MAP),
            roundTrip(0, 17, new Organization("Acme", "CEO", null, null, null, "ACM", null, META)));
    }

    @Test
    public void labelledFieldsRoundTrip() {
        assertEquals(Map.of("url", "a.example", "label", LABEL, "metadata", META_MAP),
            roundTrip(1, 18, new Website("a.example", WORK, META)));
        // A label whose custom label is null encodes as its type alone, and null metadata leaves
        // the metadata key out.
        assertEquals(Map.of("username", "ann", "label", Map.of("type", 3)),
            roundTrip(2, 7, new InstantMessenger("ann", new FieldLabel(3, null), null)));
        assertEquals(Map.of("name", "Annie", "label", LABEL, "metadata", META_MAP), roundTrip(4, 9, new Nickname("Annie", WORK, META)));
        assertEquals(Map.of("year", 1990, "month", 4, "day", 21, "label", LABEL, "metadata", META_MAP),
            roundTrip(3, 8, new BirthdayDate(1990, 4, 21, WORK, META)));
    }

    @Test
    public void noteRoundTrips() {
        assertEquals(Map.of("note", "call back"), roundTrip(5, 10, new Note("call back", null)));
    }

    @Test
    public void photoDecodesBase64AndBadBase64GivesNullBytes() {
        // The single character "A" cannot be base64-decoded; the test expects fullSize to be null
        // while thumbnail and metadata still decode.
        Photo photo = (Photo) apply(6, Map.of("thumbnail", "AQID", "fullSize", "A", "metadata", META_MAP));
        assertArrayEquals(new byte[]{1, 2, 3}, photo.thumbnail);
        assertNull(photo.fullSize);
        assertEquals("2", photo.metadata.rawContactId);
    }

    @Test
    public void contactReadsIdentifiersAndDebugData() {
        // The timestamp is passed as an Integer and the raw contact ids as strings; joining every
        // field into one string checks them all in one assertion.
        Contact c = (Contact) apply(11, Map.of("isFavorite", true, "lastUpdatedTimestamp", 17,
            "identifiers", Map.of("lookupKey", "lk", "rawContactIds", List.of("2", "3")), "debugData", Map.of("a", 1)));
        assertEquals("true 17 lk [2, 3] {a=1}", c.isFavorite + " " + c.lastUpdatedTimestamp + " "
            + c.identifiers.lookupKey + " " + c.identifiers.rawContactIds + " " + c.debugData);
    }

    @Test
    public void accountSetKeepsOnlyAccountsWithStringNameAndType() {
        // The duplicate "phones" collapses into the set; of the accounts only the first survives,
        // while a missing type, a numeric type and a non-map entry are each dropped.
        AccountSet set = (AccountSet) apply(12, Map.of("properties", List.of("phones", "emails", "phones"),
            "accounts", List.of(Map.of("name", "a", "type", "g"), Map.of("name", "b"), Map.of("name", "c", "type", 7), "x")));
        assertEquals(Set.of("phones", "emails"), set.properties);
        assertEquals(List.of(Map.of("name", "a", "type", "g")), set.accounts);
    }

    @Test
    public void nameAndLabelledFieldsAreRead() {
        PersonName n = (PersonName) apply(13, Map.of("first", "Ann", "nickname", "Annie", "metadata", META_MAP));
        PhoneNumber p = (PhoneNumber) apply(14, Map.of("number", "555", "isPrimary", true, "label", LABEL));
        EmailAddress e = (EmailAddress) apply(15, Map.of("address", "a@b.c", "label", LABEL));
        PostalAddress a = (PostalAddress) apply(16, Map.of("city", "Oslo", "label", LABEL, "metadata", META_MAP));
        assertEquals("Ann Annie 5 555 true Work a@b.c Oslo Work 2", n.first + " " + n.nickname + " " + n.metadata.dataId + " " + p.number
            + " " + p.isPrimary + " " + p.label.customLabel + " " + e.address + " " + a.city + " " + a.label.customLabel + " " + a.metadata.rawContactId);
    }

    @Test
    public void labelledReadersGiveNullAndWarnWithoutLabel() {
        // Clears the shadow log so that only this loop's output is counted: seven kinds are tried
        // with a plain string label, and seven "Missing label" entries under tag Logger are
        // expected in total.
        ShadowLog.clear();
        for (int kind : new int[]{7, 8, 9, 14, 15, 16, 18}) {
            assertNull(apply(kind, Map.of("label", "Work")));
        }
        assertEquals(7, ShadowLog.getLogsForTag("Logger").stream().filter(l -> l.msg.equals("Missing label")).count());
    }

    @Test
    public void noteCheckAndNicknameDataId() {
        // Kind 23 answers false for a note with empty text and true otherwise, and kind 29 gives
        // the nickname's dataId taken from its metadata.
        assertEquals(true, apply(23, new Note("x", null)));
        assertEquals(false, apply(23, new Note("", null)));
        assertEquals("5", apply(29, new Nickname("Annie", WORK, META)));
    }
}
