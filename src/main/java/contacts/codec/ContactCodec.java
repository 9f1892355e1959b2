/*
 * Converts contact model objects to plain string-keyed maps and back, with one switch in apply
 * choosing the conversion from the kind value fixed at construction. Encoding branches read fields
 * off a model object and put optional values into the map only when they are non-null. Decoding
 * branches pull each key out of a map, keep a value only when it has the expected runtime type,
 * and pass the results to the model constructors. Labels and metadata go through FieldLabelParser
 * and MetadataParser, and decoders for labelled fields log a warning and return null when the
 * label map is absent. The default branch extracts a nickname's metadata data id.
 */
package contacts.codec;

import converters.Parser;

import json.JsonHelper;

import logging.Logger;

import android.util.Base64;

import meta.MetadataParser;

import tuples.KeyValuePair;

import collections.CollectionUtils;
import collections.EmptyList;
import collections.MapUtils;
import collections.SetUtils;

import label.FieldLabel;

import model.BirthdayDate;
import model.EmailAddress;
import model.Note;
import model.Organization;
import model.PersonName;
import model.PostalAddress;
import model.Website;

import model.PhoneNumber;
import model.Photo;
import model.Metadata;
import model.Nickname;
import model.InstantMessenger;

import parsing.FieldLabelParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import functions.Converter;

/**
 * Converts contact fields to and from plain maps; the conversion is selected by {@code kind}.
 */
public final class ContactCodec implements Converter {

    /**
     * Selects the branch of apply that runs; it is final, so each instance performs exactly one
     * conversion for its whole life, and callers needing several conversions hold several
     * instances.
     */
    public final int kind;

    /**
     * Any int is accepted; values 0 through 28 hit a dedicated branch and every other value,
     * negatives included, falls through to the default branch.
     */
    public ContactCodec(int kind) {
        this.kind = kind;
    }

    /**
     * The input's runtime type must match what the selected branch casts to, otherwise the cast
     * throws ClassCastException before any work is done; a null input passes the cast but fails on
     * the first field or key access.
     */
    @Override
    public final Object apply(Object input) {
        // Each case is a self-contained block with its own locals, so the same variable names can
        // be reused across branches without clashing.
        switch (kind) {

            // Inverse of branch 17: keys are written only for non-null fields, and branch 17 reads
            // a missing key as null, so an Organization encoded here and decoded there keeps the
            // same field values.
            case 0: { // Organization -> Map(name?, jobTitle?, departmentName?, phoneticName?, jobDescription?, symbol?, officeLocation?, metadata?)
                Organization o = (Organization) input;
                // A LinkedHashMap keeps keys in insertion order, so the map always lists name,
                // jobTitle and the rest in the order written below, whichever of them are present.
                Map<String, Object> m = new LinkedHashMap<>();
                if (o.name != null) m.put("name", o.name);
                if (o.jobTitle != null) m.put("jobTitle", o.jobTitle);
                if (o.departmentName != null) m.put("departmentName", o.departmentName);
                if (o.phoneticName != null) m.put("phoneticName", o.phoneticName);
                if (o.jobDescription != null) m.put("jobDescription", o.jobDescription);
                if (o.symbol != null) m.put("symbol", o.symbol);
                if (o.officeLocation != null) m.put("officeLocation", o.officeLocation);
                Metadata meta = o.metadata;
                // Metadata is nested as its own map via toMap rather than flattened, matching the
                // "metadata" sub-map that the decoding branches hand to MetadataParser.
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // The url and label are written unconditionally, so a null url still appears as a key
            // with a null value; branch 18 reads the same keys back.
            case 1: { // Website -> Map(url, label, metadata?)
                Website w = (Website) input;
                // The map must accept later puts, since the optional metadata entry is added after
                // creation; the label is stored as its own nested map.
                Map<String, Object> m = MapUtils.mutableMapOf(new KeyValuePair("url", w.url), new KeyValuePair("label", w.label.toMap()));
                Metadata meta = w.metadata;
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // Same shape as branch 1 with "username" in place of "url"; branch 7 is the matching
            // decoder.
            case 2: { // InstantMessenger -> Map(username, label, metadata?)
                InstantMessenger im = (InstantMessenger) input;
                Map<String, Object> m = MapUtils.mutableMapOf(new KeyValuePair("username", im.username), new KeyValuePair("label", im.label.toMap()));
                Metadata meta = im.metadata;
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // Month, day and label are always written; year is added only when non-null, so branch
            // 8 sees a missing "year" key and leaves the decoded year null.
            case 3: { // BirthdayDate -> Map(year?, month, day, label, metadata?)
                BirthdayDate b = (BirthdayDate) input;
                // The month and day values are stored as the model holds them; branch 8 only
                // accepts them back when they are Integer instances, so any other numeric type
                // would decode as the default of 1.
                Map<String, Object> m = MapUtils.mutableMapOf(new KeyValuePair("month", b.month), new KeyValuePair("day", b.day), new KeyValuePair("label", b.label.toMap()));
                // Year is a boxed Integer here, which is what lets a birthday without a year be
                // represented and skipped in the map.
                Integer y = b.year;
                if (y != null) m.put("year", y);
                Metadata meta = b.metadata;
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // Nickname encoder with the same name, label and optional metadata layout as branches
            // 1 and 2; branch 9 decodes it.
            case 4: { // Nickname -> Map(name, label, metadata?)
                Nickname n = (Nickname) input;
                Map<String, Object> m = MapUtils.mutableMapOf(new KeyValuePair("name", n.name), new KeyValuePair("label", n.label.toMap()));
                Metadata meta = n.metadata;
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // Produces a map with a single required key plus optional metadata; branch 10 reads
            // the same "note" key back.
            case 5: { // Note -> Map(note, metadata?)
                Note nn = (Note) input;
                // The map key is "note" even though the model field is text, and branch 10 relies
                // on that same key when decoding.
                Map<String, Object> m = MapUtils.mutableMapOf(new KeyValuePair("note", nn.text));
                Metadata meta = nn.metadata;
                if (meta != null) m.put("metadata", meta.toMap());
                return m;
            }

            // Each image is decoded on its own, so a malformed fullSize string does not discard a
            // valid thumbnail and vice versa; a Photo is returned in every case, possibly with
            // both byte arrays and metadata null.
            case 6: { // Map -> Photo  (invalid Base64 yields null bytes)
                Map<?, ?> mm = (Map<?, ?>) input;
                byte[] thumbnail = null;
                Object thumbnailObj = mm.get("thumbnail");
                String thumbnailValue = null;
                // A value that is missing or not a String, for example a byte array, is treated as
                // absent rather than cast, so it yields null bytes without an exception.
                if (thumbnailObj instanceof String) {
                    thumbnailValue = (String) thumbnailObj;
                } else {
                    thumbnailValue = null;
                }
                byte[] thumbnailBytes = null;
                if (thumbnailValue != null) {
                    try {
                        // Malformed input throws
                        // IllegalArgumentException, which is caught so that field becomes null
                        // instead of failing the whole photo.
                        thumbnailBytes = Base64.decode(thumbnailValue, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        thumbnailBytes = null;
                    }
                }
                // At this point thumbnail is null when the key was missing, held a non-String, or
                // held text that Base64 rejected.
                thumbnail = thumbnailBytes;
                byte[] fullSize = null;
                // Same missing, wrong-type and undecodable handling as the thumbnail above,
                // applied to the full-size image.
                Object fullSizeObj = mm.get("fullSize");
                String fullSizeValue = null;
                if (fullSizeObj instanceof String) {
                    fullSizeValue = (String) fullSizeObj;
                } else {
                    fullSizeValue = null;
                }
                byte[] fullSizeBytes = null;
                if (fullSizeValue != null) {
                    try {
                        fullSizeBytes = Base64.decode(fullSizeValue, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        fullSizeBytes = null;
                    }
                }
                fullSize = fullSizeBytes;
                Metadata metadata = null;
                Object metaObj = mm.get("metadata");
                Map<?, ?> metaMap = null;
                // Metadata is parsed only when the "metadata" value is itself a Map; anything else
                // leaves the photo without metadata.
                if (metaObj instanceof Map) {
                    metaMap = (Map<?, ?>) metaObj;
                } else {
                    metaMap = null;
                }
                if (metaMap != null) {
                    metadata = MetadataParser.parse(metaMap);
                }
                // Unlike the labelled decoders, this branch has no required key, so an empty map
                // still produces a Photo with all three parts null.
                return new Photo(thumbnail, fullSize, metadata);
            }

            // Decoder for branch 2's output; a result is built only when "label" holds a Map,
            // otherwise a warning is logged and null is returned, so callers must handle a null
            // result.
            case 7: { // Map -> InstantMessenger?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Object usernameObj = mm.get("username");
                // A direct cast rather than an instanceof check: a missing key gives a null
                // username, but a present non-String value throws ClassCastException instead of
                // being dropped.
                String username = (String) usernameObj;
                InstantMessenger result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                // The label gate comes before metadata parsing, so when the label is missing the
                // metadata is never read or parsed.
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // Metadata may still be null here when the "metadata" key was absent or not a
                    // Map; only the label is required.
                    result = new InstantMessenger(username, label, metadata);
                } else {
                    // The warning text does not name the field type, so the same message comes
                    // from every labelled decoder.
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Decoder for branch 3's output; year stays optional, month and day fall back to 1,
            // and the whole result is null when the label map is missing.
            case 8: { // Map -> BirthdayDate?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Integer year = null;
                Object yearObj = mm.get("year");
                Integer yearValue = null;
                // Only an Integer counts; a Long or Double year is ignored and year stays null, so
                // for example {"year": 1990L} decodes with no year.
                if (yearObj instanceof Integer) {
                    yearValue = (Integer) yearObj;
                } else {
                    yearValue = null;
                }
                year = yearValue;
                // Default when "month" is missing or not an Integer; for example {"month": 5L,
                // "day": 20} decodes as month 1, day 20 because the Long fails the instanceof
                // check.
                int month = 1;
                Object monthObj = mm.get("month");
                Integer monthInteger = null;
                if (monthObj instanceof Integer) {
                    monthInteger = (Integer) monthObj;
                } else {
                    monthInteger = null;
                }
                if (monthInteger != null) {
                    month = monthInteger.intValue();
                }
                // Day follows the same rule with the same default of 1, and no range check is
                // applied, so a day of 0 or 40 is passed through unchanged.
                int day = 1;
                Object dayObj = mm.get("day");
                Integer dayInteger = null;
                if (dayObj instanceof Integer) {
                    dayInteger = (Integer) dayObj;
                } else {
                    dayInteger = null;
                }
                if (dayInteger != null) {
                    day = dayInteger.intValue();
                }
                // Year, month and day are resolved before the label check, but they only reach a
                // BirthdayDate when a label map is present.
                BirthdayDate result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // The boxed year goes in as possibly null while month and day are always plain
                    // ints after the defaults above.
                    result = new BirthdayDate(year, month, day, label, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Decoder for branch 4's output; name is cast directly and the result is null, with a
            // warning, when "label" is not a Map.
            case 9: { // Map -> Nickname?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Object nameObj = mm.get("name");
                // A direct cast: a missing name decodes as null, while a non-String name throws
                // ClassCastException rather than being treated as absent.
                String name = (String) nameObj;
                Nickname result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // Metadata is attached only when "metadata" held a Map; the name may be null
                    // here if the key was missing.
                    result = new Nickname(name, label, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Decoder for branch 5's output; there is no required key, so a Note is always
            // returned, possibly with null text and null metadata.
            case 10: { // Map -> Note
                Map<?, ?> mm = (Map<?, ?>) input;
                Object textObj = mm.get("note");
                // A missing "note" key gives null text, which branch 23 would then dereference; a
                // non-String value throws ClassCastException here.
                String text = (String) textObj;
                Note note = null;
                Metadata metadata = null;
                Object metaObj = mm.get("metadata");
                Map<?, ?> metaMap = null;
                if (metaObj instanceof Map) {
                    metaMap = (Map<?, ?>) metaObj;
                } else {
                    metaMap = null;
                }
                if (metaMap != null) {
                    metadata = MetadataParser.parse(metaMap);
                }
                // The result is built unconditionally, in contrast to the labelled decoders that
                // can return null.
                note = new Note(text, metadata);
                return note;
            }

            // Builds a Contact from flag, ringtone, timestamp, identifier and debug entries; the
            // flag and string fields use direct casts, so absent keys give null and wrongly typed
            // values throw ClassCastException.
            case 11: { // Map -> Contact
                Map<?, ?> mm = (Map<?, ?>) input;
                // Boolean casts keep the flags tri-state: a missing key stays null instead of
                // becoming false.
                Boolean isFavorite = (Boolean) mm.get("isFavorite");
                String customRingtone = (String) mm.get("customRingtone");
                Boolean sendToVoicemail = (Boolean) mm.get("sendToVoicemail");
                Long lastUpdatedTimestamp = null;
                Object lastUpdatedTimestampObj = mm.get("lastUpdatedTimestamp");
                Number lastUpdatedNumber = null;
                // Any Number is accepted for the timestamp, so Integer, Long and Double inputs all
                // work, while a String value is ignored and leaves the timestamp null.
                if (lastUpdatedTimestampObj instanceof Number) {
                    lastUpdatedNumber = (Number) lastUpdatedTimestampObj;
                } else {
                    lastUpdatedNumber = null;
                }
                Long lastUpdatedValue = null;
                if (lastUpdatedNumber != null) {
                    // longValue truncates fractions and widens smaller types, for example an
                    // Integer 1500 becomes 1500L and a Double 12.9 becomes 12L.
                    lastUpdatedValue = lastUpdatedNumber.longValue();
                }
                lastUpdatedTimestamp = lastUpdatedValue;
                // The identifiers sub-structure is handed to JsonHelper.convertField with a Parser
                // built from 25, and the result is cast to Identifiers.
                Identifiers identifiers = (Identifiers) JsonHelper.convertField(mm, "identifiers", new Parser(25));
                // The debug map is passed through as the same object found in the input,
                // unchecked, so a non-Map value throws ClassCastException here.
                Map<String, ?> debugData = (Map<String, ?>) mm.get("debugData");
                return new Contact(isFavorite, customRingtone, sendToVoicemail, lastUpdatedTimestamp, 
                    identifiers, debugData);
            }

            // Builds an AccountSet from a set of property strings and a list of account entries; a
            // missing or non-List value for either key is read as an empty list rather than
            // failing.
            case 12: { // Map -> AccountSet
                Map<?, ?> mm = (Map<?, ?>) input;
                Object propertiesObj = mm.get("properties");
                List<?> propertiesList = null;
                if (propertiesObj instanceof List) {
                    propertiesList = (List<?>) propertiesObj;
                } else {
                    propertiesList = null;
                }
                // Falling back to EmptyList.INSTANCE lets the loop below run zero times instead of
                // needing a separate null branch.
                Iterable<?> iterable = propertiesList; if (iterable == null) iterable = EmptyList.INSTANCE;
                // The initial capacity comes from CollectionUtils.sizeOrDefault with 10 as its
                // second argument; capacity only affects allocation, not the contents.
                Collection<String> destination = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable, 10));
                for (Object item : iterable) {
                    // Each property item is cast directly, so a non-String element throws
                    // ClassCastException and aborts the whole conversion.
                    destination.add((String) item);
                }
                // The collected strings are turned into a Set, so repeated entries such as
                // ["read", "read", "write"] end up as two properties.
                Set<String> properties = SetUtils.toSet(destination);
                Object accountsObj = mm.get("accounts");
                List<?> accountsList = null;
                if (accountsObj instanceof List) {
                    accountsList = (List<?>) accountsObj;
                } else {
                    accountsList = null;
                }
                Iterable<?> accountsIterable = accountsList; if (accountsIterable == null) accountsIterable = EmptyList.INSTANCE;
                // Accounts are filtered rather than cast: entries that fail any check below are
                // silently skipped, so the result can be shorter than the input list.
                Collection<Map<String, String>> accountsList2 = new ArrayList();
                for (Object element : accountsIterable) {
                    Map<String, String> map = null;
                    Map<?, ?> item = null;
                    // Non-Map list elements, such as a bare string, produce no account.
                    if (element instanceof Map) {
                        item = (Map<?, ?>) element;
                    } else {
                        item = null;
                    }
                    if (item != null) {
                        String filteredName = null;
                        Object nameObj = item.get("name");
                        String nameValue = null;
                        if (nameObj instanceof String) {
                            nameValue = (String) nameObj;
                        } else {
                            nameValue = null;
                        }
                        filteredName = nameValue;
                        String filteredType = null;
                        Object typeObj = item.get("type");
                        String typeValue = null;
                        if (typeObj instanceof String) {
                            typeValue = (String) typeObj;
                        } else {
                            typeValue = null;
                        }
                        filteredType = typeValue;
                        // Both fields must be Strings; for example [{"name": "a", "type": "t"},
                        // {"name": "b"}, "x"] yields a single account because the second lacks a
                        // type and the third is not a Map.
                        if (filteredName != null && filteredType != null) {
                            map = (Map<String, String>) MapUtils.mapOf(
                                new KeyValuePair("name", filteredName), 
                                new KeyValuePair("type", filteredType));
                        } else {
                            map = null;
                        }
                    } else {
                        map = null;
                    }
                    // Skipped entries never reach the list, so it contains no null elements.
                    if (map != null) accountsList2.add(map);
                }
                // The ArrayList built above is reused as the accounts list by an unchecked cast;
                // no copy is made.
                List<Map<String, String>> accounts = (List<Map<String, String>>) accountsList2;
                AccountSet accountSet = new AccountSet(properties, accounts);
                return accountSet;
            }

            // Decodes every name part leniently: each key that is missing or not a String becomes
            // null, so an empty map produces a PersonName with all parts null.
            case 13: { // Map -> PersonName
                Map<?, ?> mm = (Map<?, ?>) input;
                String first = null;
                Object firstObj = mm.get("first");
                String firstValue = null;
                // The same instanceof-or-null pattern repeats for middle, last, prefix, suffix,
                // the three phonetic parts and nickname below.
                if (firstObj instanceof String) {
                    firstValue = (String) firstObj;
                } else {
                    firstValue = null;
                }
                first = firstValue;
                String middle = null;
                Object middleObj = mm.get("middle");
                String middleValue = null;
                if (middleObj instanceof String) {
                    middleValue = (String) middleObj;
                } else {
                    middleValue = null;
                }
                middle = middleValue;
                String last = null;
                Object lastObj = mm.get("last");
                String lastValue = null;
                if (lastObj instanceof String) {
                    lastValue = (String) lastObj;
                } else {
                    lastValue = null;
                }
                last = lastValue;
                String prefix = null;
                Object prefixObj = mm.get("prefix");
                String prefixValue = null;
                if (prefixObj instanceof String) {
                    prefixValue = (String) prefixObj;
                } else {
                    prefixValue = null;
                }
                prefix = prefixValue;
                String suffix = null;
                Object suffixObj = mm.get("suffix");
                String suffixValue = null;
                if (suffixObj instanceof String) {
                    suffixValue = (String) suffixObj;
                } else {
                    suffixValue = null;
                }
                suffix = suffixValue;
                String phoneticFirst = null;
                Object phoneticFirstObj = mm.get("phoneticFirst");
                String phoneticFirstValue = null;
                if (phoneticFirstObj instanceof String) {
                    phoneticFirstValue = (String) phoneticFirstObj;
                } else {
                    phoneticFirstValue = null;
                }
                phoneticFirst = phoneticFirstValue;
                String phoneticMiddle = null;
                Object phoneticMiddleObj = mm.get("phoneticMiddle");
                String phoneticMiddleValue = null;
                if (phoneticMiddleObj instanceof String) {
                    phoneticMiddleValue = (String) phoneticMiddleObj;
                } else {
                    phoneticMiddleValue = null;
                }
                phoneticMiddle = phoneticMiddleValue;
                String phoneticLast = null;
                Object phoneticLastObj = mm.get("phoneticLast");
                String phoneticLastValue = null;
                if (phoneticLastObj instanceof String) {
                    phoneticLastValue = (String) phoneticLastObj;
                } else {
                    phoneticLastValue = null;
                }
                phoneticLast = phoneticLastValue;
                String nickname = null;
                Object nicknameObj = mm.get("nickname");
                String nicknameValue = null;
                if (nicknameObj instanceof String) {
                    nicknameValue = (String) nicknameObj;
                } else {
                    nicknameValue = null;
                }
                nickname = nicknameValue;
                Metadata metadata = null;
                Object metadataObj = mm.get("metadata");
                Map<?, ?> metadataMap = null;
                if (metadataObj instanceof Map) {
                    metadataMap = (Map<?, ?>) metadataObj;
                } else {
                    metadataMap = null;
                }
                // Unlike the other decoders, metadata here is built inline from "dataId" and
                // "rawContactId" instead of going through MetadataParser.
                if (metadataMap != null) {
                    String dataId = null;
                    Object dataIdObj = metadataMap.get("dataId");
                    String dataIdValue = null;
                    if (dataIdObj instanceof String) {
                        dataIdValue = (String) dataIdObj;
                    } else {
                        dataIdValue = null;
                    }
                    dataId = dataIdValue;
                    String rawContactId = null;
                    Object rawContactIdObj = metadataMap.get("rawContactId");
                    String rawContactIdValue = null;
                    if (rawContactIdObj instanceof String) {
                        rawContactIdValue = (String) rawContactIdObj;
                    } else {
                        rawContactIdValue = null;
                    }
                    rawContactId = rawContactIdValue;
                    // Each id is null when its key is missing or not a String, so a metadata map
                    // of {} still yields a Metadata object with both ids null.
                    metadata = new Metadata(dataId, rawContactId);
                } else {
                    metadata = null;
                }
                // Always returns a PersonName; no field is required, so this branch never logs a
                // warning or returns null.
                PersonName result = new PersonName(
                    first, middle, last, prefix, suffix, phoneticFirst, phoneticMiddle, 
                    phoneticLast, nickname, metadata);
                return result;
            }

            // Decodes a phone number; number is cast directly, normalizedNumber and isPrimary are
            // optional, and the whole result is null with a warning when "label" is not a Map.
            case 14: { // Map -> PhoneNumber?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Object numberObj = mm.get("number");
                // A missing "number" gives null, but a non-String value throws ClassCastException,
                // unlike normalizedNumber just below, which is dropped to null instead.
                String number = (String) numberObj;
                String normalizedNumber = null;
                Object normalizedNumberObj = mm.get("normalizedNumber");
                String normalizedNumberValue = null;
                if (normalizedNumberObj instanceof String) {
                    normalizedNumberValue = (String) normalizedNumberObj;
                } else {
                    normalizedNumberValue = null;
                }
                normalizedNumber = normalizedNumberValue;
                Boolean isPrimary = null;
                Object isPrimaryObj = mm.get("isPrimary");
                Boolean isPrimaryValue = null;
                // isPrimary stays null, not false, when the key is missing or holds a non-Boolean
                // such as the string "true".
                if (isPrimaryObj instanceof Boolean) {
                    isPrimaryValue = (Boolean) isPrimaryObj;
                } else {
                    isPrimaryValue = null;
                }
                isPrimary = isPrimaryValue;
                PhoneNumber result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                // All fields above are read before this check, but they only reach a PhoneNumber
                // when the label map is present.
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // Metadata is optional here and attached only when the "metadata" entry was a
                    // Map.
                    result = new PhoneNumber(number, normalizedNumber, isPrimary, label, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Decodes an email address with the same rules as branch 14: address is cast directly,
            // isPrimary is optional and a missing label map gives null.
            case 15: { // Map -> EmailAddress?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Object addressObj = mm.get("address");
                // A direct cast, so a missing address decodes as null while a non-String address
                // throws ClassCastException.
                String address = (String) addressObj;
                Boolean isPrimary = null;
                Object isPrimaryObj = mm.get("isPrimary");
                Boolean isPrimaryValue = null;
                if (isPrimaryObj instanceof Boolean) {
                    isPrimaryValue = (Boolean) isPrimaryObj;
                } else {
                    isPrimaryValue = null;
                }
                isPrimary = isPrimaryValue;
                EmailAddress result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                // Without a label map the address and isPrimary values read above are discarded
                // and null is returned after the warning.
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    result = new EmailAddress(address, isPrimary, label, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Decodes a postal address; the label is checked first and every other field is read
            // only inside that branch, so a map without a label map returns null without touching
            // any other key.
            case 16: { // Map -> PostalAddress?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                PostalAddress result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                // Inside this branch each address part that is missing or not a String becomes
                // null, so a label alone is enough to produce a PostalAddress.
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    // The formatted text is kept alongside the separate parts; nothing here
                    // derives one from the others.
                    String formatted = null;
                    Object formattedObj = mm.get("formatted");
                    String formattedValue = null;
                    if (formattedObj instanceof String) {
                        formattedValue = (String) formattedObj;
                    } else {
                        formattedValue = null;
                    }
                    formatted = formattedValue;
                    String street = null;
                    Object streetObj = mm.get("street");
                    String streetValue = null;
                    if (streetObj instanceof String) {
                        streetValue = (String) streetObj;
                    } else {
                        streetValue = null;
                    }
                    street = streetValue;
                    String city = null;
                    Object cityObj = mm.get("city");
                    String cityValue = null;
                    if (cityObj instanceof String) {
                        cityValue = (String) cityObj;
                    } else {
                        cityValue = null;
                    }
                    city = cityValue;
                    String state = null;
                    Object stateObj = mm.get("state");
                    String stateValue = null;
                    if (stateObj instanceof String) {
                        stateValue = (String) stateObj;
                    } else {
                        stateValue = null;
                    }
                    state = stateValue;
                    String postalCode = null;
                    Object postalCodeObj = mm.get("postalCode");
                    String postalCodeValue = null;
                    if (postalCodeObj instanceof String) {
                        postalCodeValue = (String) postalCodeObj;
                    } else {
                        postalCodeValue = null;
                    }
                    postalCode = postalCodeValue;
                    String country = null;
                    Object countryObj = mm.get("country");
                    String countryValue = null;
                    if (countryObj instanceof String) {
                        countryValue = (String) countryObj;
                    } else {
                        countryValue = null;
                    }
                    country = countryValue;
                    String poBox = null;
                    Object poBoxObj = mm.get("poBox");
                    String poBoxValue = null;
                    if (poBoxObj instanceof String) {
                        poBoxValue = (String) poBoxObj;
                    } else {
                        poBoxValue = null;
                    }
                    poBox = poBoxValue;
                    String neighborhood = null;
                    Object neighborhoodObj = mm.get("neighborhood");
                    String neighborhoodValue = null;
                    if (neighborhoodObj instanceof String) {
                        neighborhoodValue = (String) neighborhoodObj;
                    } else {
                        neighborhoodValue = null;
                    }
                    neighborhood = neighborhoodValue;
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // The constructor takes formatted first and label second, an order that
                    // differs from the key order read above.
                    result = new PostalAddress(
                        formatted, label, street, city, state, postalCode, country, poBox, 
                        neighborhood, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            // Inverse of branch 0: each of the seven text fields becomes null when missing or not
            // a String, so an empty map yields an Organization with every field null.
            case 17: { // Map -> Organization
                Map<?, ?> mm = (Map<?, ?>) input;
                String name = null;
                Object nameObj = mm.get("name");
                String nameValue = null;
                // The same instanceof-or-null pattern repeats for each remaining organization
                // field below.
                if (nameObj instanceof String) {
                    nameValue = (String) nameObj;
                } else {
                    nameValue = null;
                }
                name = nameValue;
                String jobTitle = null;
                Object jobTitleObj = mm.get("jobTitle");
                String jobTitleValue = null;
                if (jobTitleObj instanceof String) {
                    jobTitleValue = (String) jobTitleObj;
                } else {
                    jobTitleValue = null;
                }
                jobTitle = jobTitleValue;
                String departmentName = null;
                Object departmentNameObj = mm.get("departmentName");
                String departmentNameValue = null;
                if (departmentNameObj instanceof String) {
                    departmentNameValue = (String) departmentNameObj;
                } else {
                    departmentNameValue = null;
                }
                departmentName = departmentNameValue;
                String phoneticName = null;
                Object phoneticNameObj = mm.get("phoneticName");
                String phoneticNameValue = null;
                if (phoneticNameObj instanceof String) {
                    phoneticNameValue = (String) phoneticNameObj;
                } else {
                    phoneticNameValue = null;
                }
                phoneticName = phoneticNameValue;
                String jobDescription = null;
                Object jobDescriptionObj = mm.get("jobDescription");
                String jobDescriptionValue = null;
                if (jobDescriptionObj instanceof String) {
                    jobDescriptionValue = (String) jobDescriptionObj;
                } else {
                    jobDescriptionValue = null;
                }
                jobDescription = jobDescriptionValue;
                String symbol = null;
                Object symbolObj = mm.get("symbol");
                String symbolValue = null;
                if (symbolObj instanceof String) {
                    symbolValue = (String) symbolObj;
                } else {
                    symbolValue = null;
                }
                symbol = symbolValue;
                String officeLocation = null;
                Object officeLocationObj = mm.get("officeLocation");
                String officeLocationValue = null;
                if (officeLocationObj instanceof String) {
                    officeLocationValue = (String) officeLocationObj;
                } else {
                    officeLocationValue = null;
                }
                officeLocation = officeLocationValue;
                Metadata metadata = null;
                Object metadataObj = mm.get("metadata");
                Map<?, ?> metadataMap = null;
                if (metadataObj instanceof Map) {
                    metadataMap = (Map<?, ?>) metadataObj;
                } else {
                    metadataMap = null;
                }
                // Metadata goes through MetadataParser here, unlike the inline construction used
                // for PersonName.
                if (metadataMap != null) {
                    metadata = MetadataParser.parse(metadataMap);
                }
                Organization result = new Organization(
                    name, jobTitle, departmentName, phoneticName, jobDescription, symbol, 
                    officeLocation, metadata);
                return result;
            }

            // Decoder for branch 1's output; url is cast directly and the result is null, with a
            // warning, when "label" is not a Map.
            case 18: { // Map -> Website?  (null if label missing)
                Map<?, ?> mm = (Map<?, ?>) input;
                Object urlObj = mm.get("url");
                // A missing url decodes as null, while a non-String url throws ClassCastException.
                String url = (String) urlObj;
                Website result = null;
                FieldLabel label = null;
                Object labelObj = mm.get("label");
                Map<?, ?> labelMap = null;
                if (labelObj instanceof Map) {
                    labelMap = (Map<?, ?>) labelObj;
                } else {
                    labelMap = null;
                }
                if (labelMap != null) {
                    label = FieldLabelParser.parse (labelMap);
                    Metadata metadata = null;
                    Object metaObj = mm.get("metadata");
                    Map<?, ?> metaMap = null;
                    if (metaObj instanceof Map) {
                        metaMap = (Map<?, ?>) metaObj;
                    } else {
                        metaMap = null;
                    }
                    if (metaMap != null) {
                        metadata = MetadataParser.parse(metaMap);
                    }
                    // Metadata stays null unless the "metadata" entry was a Map.
                    result = new Website(url, label, metadata);
                } else {
                    Logger.warn("Missing " + "label");
                }
                return result;
            }

            case 19: { // String -> "?"
                return "?";
            }

            case 20: { // String -> "?"
                return "?";
            }

            case 21: { // String -> "?"
                return "?";
            }

            case 22: { // String -> "?"
                return "?";
            }

            // Reports whether a Note has text, for example text "hi" gives true and an empty
            // string gives false.
            case 23: { // Note -> Boolean  (non-empty text)
                Note nz = (Note) input;
                // The length is read without a null check on text, so a Note decoded by branch 10
                // from a map without "note" throws NullPointerException here.
                return nz.text.length() > 0;
            }

            case 24: { // String -> "?"
                return "?";
            }

            case 25: { // String -> "?"
                return "?";
            }

            case 26: { // String -> "?"
                return "?";
            }

            case 27: { // String -> "?"
                return "?";
            }

            case 28: { // String -> "?"
                return "?";
            }

            // Any kind outside 0 through 28 lands here and casts the input to Nickname, so an
            // unexpected kind value shows up as a ClassCastException when the input is some other
            // type.
            default: { // Nickname -> String?  (metadata data id)
                Nickname nn = (Nickname) input;
                Metadata meta = nn.metadata;
                // Returns null both when the nickname has no metadata and when its dataId is
                // itself null, so callers cannot tell these two cases apart.
                return meta != null ? meta.dataId : null;
            }

        }
    }
}
