package app.util;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Point;
import android.os.Parcel;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import collections.EmptySet;
import com.google.firebase.storage.StorageMetadata;
import contactsprovider.ContactsProvider;
import datastore.PreferenceStore;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import model.DocumentPath;
import model.FieldPath;
import model.IndexSegment;
import model.ResourcePath;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import preferences.PreferenceKey;
import preferences.PreferenceValues;
import query.ArrayFilterInfo;
import query.FieldFilterInfo;
import query.FilterOperator;
import results.ResultFailure;
import tuples.KeyValuePair;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsHelpersTest {
    @Test
    public void storageMetadataToMap() {
        StorageMetadata metadata = new StorageMetadata();
        metadata.path = "images/cat.png";
        metadata.size = 1024;
        metadata.creationTime = "2024-01-02T03:04:05Z";
        metadata.contentType.value = "image/png";
        metadata.cacheControl.value = "no-cache";
        ((Map<String, String>) metadata.customMetadata.value).put("owner", "ann");
        Map<?, ?> map = AppUtils.toMetadataMap(metadata);
        assertEquals("cat.png", map.get("name"));
        assertEquals(1024L, map.get("size"));
        assertEquals(1704164645000L, map.get("creationTimeMillis"));
        assertEquals("image/png", map.get("contentType"));
        assertEquals("no-cache", map.get("cacheControl"));
        assertFalse(map.containsKey("contentLanguage") || map.containsKey("metadataGeneration"));
        assertEquals(Map.of("owner", "ann"), map.get("customMetadata"));
        assertNull(AppUtils.toMetadataMap(null));
    }

    @Test
    public void deepEqualsAndHashCode() {
        Object a = Arrays.asList(new byte[] {1}, -0.0, Double.NaN, new double[] {-0.0, Double.NaN}, Map.of("k", new long[] {2}), -0.0f);
        Object b = Arrays.asList(new byte[] {1}, 0.0, Double.NaN, new double[] {0.0, Double.NaN}, Map.of("k", new long[] {2}), 0.0f);
        assertTrue(AppUtils.deepEquals(a, b));
        assertEquals(AppUtils.deepHashCode(a), AppUtils.deepHashCode(b));
        assertFalse(AppUtils.deepEquals(Map.of("k", new int[] {1}), Map.of("k", new int[] {2})));
        assertFalse(AppUtils.deepEquals(Map.of("k", 1), Map.of("j", 1)));
        assertFalse(AppUtils.deepEquals(List.of(1.0f), List.of(2.0f)));
    }

    @Test
    public void contactRowWritersAndColumnQuery() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Object[][] rows = {{true, "Desk"}, {null, ""}, {false, "Desk"}};
        for (Object[] row : rows) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/phone_v2");
            AppUtils.putIsPrimary(builder, (Boolean) row[0]);
            AppUtils.putDataFields(builder, new KeyValuePair<>(0, row[1]));
            ops.add(builder.build());
        }
        resolver.applyBatch("com.android.contacts", ops);
        assertEquals(List.of("1", "0"), AppUtils.queryColumnValues(resolver, Data.CONTENT_URI, "is_primary", null, null, null));
        assertEquals(List.of("Desk"), AppUtils.queryColumnValues(resolver, Data.CONTENT_URI, "data3", null, null, null));
        assertEquals(List.of(), AppUtils.queryColumnValues(resolver, Data.CONTENT_URI, "data3", new String[] {"_id"}, null, null));
    }

    @Test
    public void parcelWritersWriteSizedFields() {
        Parcel parcel = Parcel.obtain();
        AppUtils.writeString(parcel, 2, "ab");
        AppUtils.writeString(parcel, 3, null);
        AppUtils.writeParcelable(parcel, 4, new Point(5, 6), 0);
        AppUtils.writeParcelableArray(parcel, 5, new Point[] {new Point(1, 2), null}, 0);
        AppUtils.writeParcelableList(parcel, 6, List.of(new Point(3, 4)));
        AppUtils.writeIntPair(parcel, 7, 4);
        parcel.setDataPosition(0);
        assertEquals(0xFFFF0002, parcel.readInt());
        int size = parcel.readInt();
        int start = parcel.dataPosition();
        assertEquals("ab", parcel.readString());
        assertEquals(size, parcel.dataPosition() - start);
        int[] fields = {0xFFFF0004, 8, 5, 6, 0xFFFF0005, 20, 2, 8, 1, 2, 0, 0xFFFF0006, 16, 1, 8, 3, 4, 7 | 4 << 16};
        for (int value : fields) {
            assertEquals(value, parcel.readInt());
        }
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
    }

    @Test
    public void checkedArithmetic() {
        assertEquals(Long.MAX_VALUE, AppUtils.checkedAdd(Long.MAX_VALUE - 1, 1));
        assertEquals(-2, AppUtils.checkedSubtract(5, 7));
        assertEquals(1L << 62, AppUtils.checkedMultiply(1L << 31, 1L << 31));
        assertEquals("overflow: checkedAdd(9223372036854775807, 1)", fails(ArithmeticException.class, () -> AppUtils.checkedAdd(Long.MAX_VALUE, 1)));
        assertThrows(ArithmeticException.class, () -> AppUtils.checkedSubtract(Long.MIN_VALUE, 1));
        assertThrows(ArithmeticException.class, () -> AppUtils.checkedMultiply(1L << 32, 1L << 31));
        assertThrows(ArithmeticException.class, () -> AppUtils.checkedMultiply(-1, Long.MIN_VALUE));
    }

    @Test
    public void checksFailAsTheirMessagesSay() {
        AppUtils.checkArgument("bad %s", true, "x");
        AppUtils.checkFinite(1f, "scale");
        AppUtils.checkFromToIndex(0, 3, 3);
        assertEquals("bad x", fails(IllegalArgumentException.class, () -> AppUtils.checkArgument("bad %s", false, "x")));
        assertEquals("scale must not be NaN", fails(IllegalArgumentException.class, () -> AppUtils.checkFinite(Float.NaN, "scale")));
        assertEquals("scale must not be infinite",
                fails(IllegalArgumentException.class, () -> AppUtils.checkFinite(Float.POSITIVE_INFINITY, "scale")));
        assertEquals("count cannot be negative but was: -1",
                fails(IllegalArgumentException.class, () -> AppUtils.checkNonNegative("count", -1)));
        assertEquals("value", fails(NullPointerException.class, () -> AppUtils.checkNotNull(null, "value")));
        assertEquals("fromIndex: -1, toIndex: 2, size: 3",
                fails(IndexOutOfBoundsException.class, () -> AppUtils.checkFromToIndex(-1, 2, 3)));
        assertEquals("fromIndex: 2 > toIndex: 1", fails(IllegalArgumentException.class, () -> AppUtils.checkFromToIndex(2, 1, 3)));
        assertEquals("INTERNAL ASSERTION FAILED: bad 3", fails(AssertionError.class, () -> AppUtils.checkCondition("bad %d", false, 3)));
        assertEquals("INTERNAL ASSERTION FAILED: no doc",
                fails(AssertionError.class, () -> AppUtils.checkNotNullWithMessage(null, "no %s", "doc")));
    }

    private static String fails(Class<? extends Throwable> type, ThrowingRunnable run) {
        return assertThrows(type, run).getMessage();
    }

    @Test
    public void resourcePathsRoundTrip() {
        ResourcePath path = new ResourcePath(List.of("rooms", "a\0b", "c\u0001d"));
        String encoded = AppUtils.encodeResourcePath(path);
        assertEquals("rooms\1\1a\1\u0010b\1\1c\1\u0011d\1\1", encoded);
        assertEquals(path, AppUtils.decodeResourcePath(encoded));
        assertSame(DocumentPath.EMPTY, AppUtils.decodeResourcePath("\1\1"));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.decodeResourcePath("a\1\u0005\1\1"));
        assertThrows(AssertionError.class, () -> AppUtils.decodeResourcePath("a"));
    }

    @Test
    public void indexSegmentMatchers() {
        FieldPath price = new FieldPath(List.of("price"));
        assertTrue(AppUtils.matchesFieldFilter(new FieldFilterInfo(new ResourcePath(List.of("price")), 2), new IndexSegment(price, 2)));
        assertFalse(AppUtils.matchesFieldFilter(new FieldFilterInfo(price, 1), new IndexSegment(price, 2)));
        assertFalse(AppUtils.matchesFieldFilter(new FieldFilterInfo(price, 1), new IndexSegment(new FieldPath(List.of("name")), 1)));
        assertTrue(AppUtils.matchesArrayContains(new ArrayFilterInfo(price, FilterOperator.ARRAY_CONTAINS_ANY), new IndexSegment(price, 3)));
        assertFalse(AppUtils.matchesArrayContains(new ArrayFilterInfo(price, FilterOperator.ARRAY_CONTAINS), new IndexSegment(price, 1)));
        assertFalse(AppUtils.matchesArrayContains(null, new IndexSegment(price, 3)));
    }

    @Test
    public void smallHelpers() {
        List<String> error = AppUtils.getDescribeError(new IllegalStateException("boom", new IOException("disk")));
        assertEquals("java.lang.IllegalStateException: boom", error.get(0));
        assertEquals("IllegalStateException", error.get(1));
        assertTrue(error.get(2).startsWith("Cause: java.io.IOException: disk, Stacktrace: java.lang.IllegalStateException: boom"));
        assertSame(EmptySet.INSTANCE, AppUtils.setOf());
        assertEquals(List.of("b", "a"), new ArrayList<>(AppUtils.setOf("b", "a", "b")));
        PreferenceKey theme = new PreferenceKey("theme");
        PreferenceValues values = (PreferenceValues) AppUtils.callSuspend(new PreferenceStore(), (prefs, continuation) -> {
            ((PreferenceValues) prefs).set(theme, "dark");
            return null;
        }, null);
        assertEquals("dark", AppUtils.getOrDefault(values, theme, "light"));
        assertEquals("en", AppUtils.getOrDefault(values, new PreferenceKey("lang"), "en"));
        AppUtils.throwIfFailed("ok");
        assertThrows(IOException.class, () -> AppUtils.throwIfFailed(new ResultFailure(new IOException("x"))));
        assertTrue(AppUtils.isAtLeastOreo());
    }
}
