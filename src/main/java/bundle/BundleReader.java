/*
 * Turns a bundle stream into BundleElement objects, one per readElement call. Each element is a
 * decimal byte length followed by that many bytes of JSON beginning with '{'. The JSON becomes
 * BundleMetadata, a NamedQueryEntry with a decoded query target, or a BundledDocument. decodeValue
 * maps the values to null, Boolean, Long, Double, String, List or Map. bytesRead grows with every
 * element consumed, prefix included, and readElement returns null only when the stream ends before
 * any prefix character.
 */
package bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads a bundle's length-prefixed JSON elements from its stream, counting the bytes read. */
public final class BundleReader {
    public final InputStream input;
    /** The header, once read. */
    public BundleMetadata metadata;
    public long bytesRead;

    public BundleReader(InputStream input) {
        this.input = input;
    }

    /**
     * The next element, or null at the end of the stream. A document's metadata is followed by
     * the document when it exists, and stands for a missing document when it does not.
     */
    public BundleElement readElement() throws java.io.IOException, JSONException {
        StringBuilder digits = new StringBuilder();
        int c;
        // The brace that ends the prefix is consumed here, which is why it is stored as json[0]
        // below. The length counts that brace: "12{...}" means 12 bytes from '{' on.
        while ((c = input.read()) != '{') {
            if (c == -1) {
                // An end with no prefix read is a normal end between elements. An end partway
                // through a length means a cut-off bundle.
                if (digits.length() > 0) {
                    fail("Reached the end of bundle when a length string is expected.");
                }
                return null;
            }
            digits.append((char) c);
        }
        // trim lets whitespace such as a newline sit between elements: "\n42" gives 42. Any other
        // non-digit makes parseInt throw NumberFormatException.
        int length = Integer.parseInt(digits.toString().trim());
        byte[] json = new byte[length];
        json[0] = '{';
        // Starts at 1 because the brace is already in place. It loops because read may return
        // fewer bytes than asked.
        for (int n = 1, read; n < length; n += read) {
            if ((read = input.read(json, n, length - n)) == -1) {
                fail("Reached the end of bundle when more is expected.");
            }
        }
        // The prefix characters are ASCII, so their count equals their bytes: "12" plus 12 JSON
        // bytes adds 14.
        bytesRead += digits.length() + length;
        // The length counts UTF-8 bytes, not characters, so the text is decoded only after all
        // bytes are in.
        JSONObject element = new JSONObject(new String(json, StandardCharsets.UTF_8));
        if (element.has("metadata")) {
            JSONObject meta = element.getJSONObject("metadata");
            return new BundleMetadata(meta.getString("id"), meta.getInt("version"), decodeVersion(meta.getJSONObject("createTime")),
                    meta.getInt("totalDocuments"), meta.getLong("totalBytes"));
        }
        if (element.has("namedQuery")) {
            JSONObject query = element.getJSONObject("namedQuery");
            JSONObject bundled = query.getJSONObject("bundledQuery");
            // A limitType of "LAST" gives LIMIT_TO_LAST; any other value, or none, gives
            // LIMIT_TO_FIRST.
            return new NamedQueryEntry(query.getString("name"), new BundledQueryEntry(decodeTarget(bundled),
                    "LAST".equals(bundled.optString("limitType")) ? firestorecore.LimitType.LIMIT_TO_LAST : firestorecore.LimitType.LIMIT_TO_FIRST),
                    decodeVersion(query.getJSONObject("readTime")));
        }
        if (element.has("documentMetadata")) {
            JSONObject meta = element.getJSONObject("documentMetadata");
            if (meta.optBoolean("exists")) {
                // The metadata of an existing document is skipped and the following element
                // returned. The recursive call adds its own bytes, so bytesRead covers both
                // elements.
                return readElement();
            }
            // A missing document has null data, and its version is the read time in microseconds.
            return new BundledDocument(new model.Document(documentKey(meta.getString("name")), null, micros(meta.getJSONObject("readTime")), false));
        }
        JSONObject document = element.getJSONObject("document");
        // Wrapping the document as a mapValue lets decodeValue read its "fields" object into a
        // Map. A document without fields yields an empty map.
        return new BundledDocument(new model.Document(documentKey(document.getString("name")),
                (Map<String, Object>) decodeValue(new JSONObject().put("mapValue", document)), micros(document.getJSONObject("updateTime")), false));
    }

    /** A value in the JSON form of the wire format ({"stringValue": "a"}, {"mapValue": {"fields": ...}}, ...). */
    private static Object decodeValue(JSONObject value) throws JSONException {
        // A wire value object has exactly one key, and that key names its type.
        String type = value.keys().next();
        switch (type) {
            case "nullValue":
                return null;
            case "booleanValue":
                return value.getBoolean(type);
            case "integerValue":
                // The JSON form carries 64-bit integers as strings, hence parseLong.
                return Long.parseLong(value.getString(type));
            case "doubleValue":
                return value.getDouble(type);
            case "stringValue":
                return value.getString(type);
            case "arrayValue":
                JSONArray values = value.getJSONObject(type).optJSONArray("values");
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; values != null && i < values.length(); i++) {
                    list.add(decodeValue(values.getJSONObject(i)));
                }
                return list;
            case "mapValue":
                JSONObject fields = value.getJSONObject(type).optJSONObject("fields");
                HashMap<String, Object> map = new HashMap<>();
                for (Iterator<String> it = fields == null ? Collections.emptyIterator() : fields.keys(); it.hasNext(); ) {
                    String name = it.next();
                    map.put(name, decodeValue(fields.getJSONObject(name)));
                }
                return map;
            default:
                throw new IllegalArgumentException("Unsupported value type in bundle: " + type);
        }
    }

    private static model.SnapshotVersion decodeVersion(JSONObject time) {
        return new model.SnapshotVersion(new model.Timestamp(time.optLong("seconds"), time.optInt("nanos")));
    }

    private static long micros(JSONObject time) {
        // Nanoseconds are truncated to whole microseconds: seconds 2 and nanos 500999 give
        // 2000500.
        return time.optLong("seconds") * 1_000_000L + time.optInt("nanos") / 1000;
    }

    /** The key of "projects/{p}/databases/{d}/documents/{path}". */
    private static model.DocumentKey documentKey(String name) {
        return model.DocumentKey.fromPath(resourcePath(name));
    }

    private static model.ResourcePath resourcePath(String name) {
        // Keeps the path after "/documents": ".../documents/rooms/a" gives "/rooms/a", and
        // ".../documents" alone gives "".
        return model.ResourcePath.fromString(name.substring(name.indexOf("/documents") + "/documents".length()));
    }

    /**
     * The list alternates the wire name and the operator string, so the entry after a name is its
     * operator: "LESS_THAN" at index 4 maps to "<" at index 5.
     */
    private static final List<String> OPERATORS = List.of("EQUAL", "==", "NOT_EQUAL", "!=", "LESS_THAN", "<", "LESS_THAN_OR_EQUAL", "<=",
            "GREATER_THAN", ">", "GREATER_THAN_OR_EQUAL", ">=", "ARRAY_CONTAINS", "array-contains", "IN", "in",
            "NOT_IN", "not-in", "ARRAY_CONTAINS_ANY", "array-contains-any");

    /** The target of a bundled structured query: one collection (or group), AND-ed field filters, order, limit and cursors. */
    private static firestorecore.TargetSpec decodeTarget(JSONObject bundled) throws JSONException {
        JSONObject query = bundled.getJSONObject("structuredQuery");
        // Only the first "from" entry is read.
        JSONObject from = query.getJSONArray("from").getJSONObject(0);
        ArrayList<String> path = new ArrayList<>(resourcePath(bundled.getString("parent")).segments);
        // With allDescendants the collectionId names a collection group and the path stays the
        // parent. Otherwise the collectionId is appended: parent rooms/a with "messages" gives
        // rooms/a/messages.
        String group = from.optBoolean("allDescendants") ? from.getString("collectionId") : null;
        if (group == null) {
            path.add(from.getString("collectionId"));
        }
        ArrayList<Object> filters = new ArrayList<>();
        JSONObject where = query.optJSONObject("where");
        // A compositeFilter contributes its filter list, and a single filter is wrapped in a
        // one-element array. Each entry must hold a fieldFilter, or getJSONObject throws
        // JSONException.
        JSONArray composite = where == null ? new JSONArray() : where.has("compositeFilter")
                ? where.getJSONObject("compositeFilter").getJSONArray("filters") : new JSONArray().put(where);
        for (int i = 0; i < composite.length(); i++) {
            JSONObject filter = composite.getJSONObject(i).getJSONObject("fieldFilter");
            filters.add(new firestorecore.FieldFilter(fieldPath(filter), OPERATORS.get(OPERATORS.indexOf(filter.getString("op")) + 1),
                    decodeValue(filter.getJSONObject("value"))));
        }
        ArrayList<Object> orderBy = new ArrayList<>();
        JSONArray orders = query.optJSONArray("orderBy");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            // Only "DESCENDING" sets the flag; "ASCENDING" or no direction leaves it false.
            orderBy.add(new firestorecore.OrderBy(fieldPath(orders.getJSONObject(i)), "DESCENDING".equals(orders.getJSONObject(i).optString("direction"))));
        }
        // A missing limit becomes -1. A present limit is either a wrapper object with a "value"
        // key or a bare number.
        Object limit = query.opt("limit");
        return new firestorecore.TargetSpec(new model.ResourcePath(path), group, filters, orderBy,
                limit == null ? -1L : limit instanceof JSONObject ? ((JSONObject) limit).getLong("value") : ((Number) limit).longValue(),
                decodeBound(query.optJSONObject("startAt"), true), decodeBound(query.optJSONObject("endAt"), false));
    }

    private static model.FieldPath fieldPath(JSONObject holder) throws JSONException {
        return firestoreapi.FieldKey.fromDotted(holder.getJSONObject("field").getString("fieldPath")).path;
    }

    /** A cursor: "before" makes a start bound inclusive and an end bound exclusive. */
    private static firestorecore.Bound decodeBound(JSONObject cursor, boolean start) throws JSONException {
        if (cursor == null) {
            return null;
        }
        // The cursor's "values" array is decoded as an arrayValue into the position list. A cursor
        // without values gives an empty list.
        List<Object> position = (List<Object>) decodeValue(new JSONObject().put("arrayValue", cursor));
        // Traced: startAt with before true gives true, endAt with before true gives false, and
        // endAt without before gives true.
        return new firestorecore.Bound(position, cursor.optBoolean("before") == start);
    }

    public void fail(String message) {
        // It always throws, so a call to fail never returns to readElement.
        throw new IllegalArgumentException("Invalid bundle: " + message);
    }
}
