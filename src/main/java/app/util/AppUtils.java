package app.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageMetadata;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import auth.CredentialsHolder;
import auth.UserId;
import builders.MapCollector;
import builders.SetCollector;
import cache.CacheService;
import channel.ChannelMessage;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyList;
import collections.EmptySet;
import components.ComponentSpec;
import components.DependencySpec;
import components.QualifiedType;
import app.sync.ClientHolder;
import core.ComponentFactory;
import core.ContextComponentFactory;
import core.DatabaseSourceInfo;
import coroutines.ContinuationHandle;
import datastore.PreferenceStore;
import evaluation.EvaluatorRegistry;
import firestoreapi.CollectionRef;
import firestoreapi.DocumentRef;
import firestoreapi.PipelineBuilder;
import firestoreapi.PipelineResultSnapshot;
import flags.EnumCodes;
import fontrequest.FontQueryRequest;
import fontresources.FontEntry;
import fontresources.FontFamily;
import fontresources.FontFamilyEntry;
import fontresources.FontProviderRequest;
import functions.Callback;
import functions.SuspendBlock;
import helpers.KotlinHelpers;
import logging.Logger;
import math.OverflowChecks;
import model.DatabaseId;
import model.IndexSegment;
import model.DocumentPath;
import model.FieldPath;
import model.ResourcePath;
import model.ValueUtils;
import notifications.NotificationHelper;
import parser.ExpressionParser;
import pipeline.AggregateStage;
import pipeline.AliasedAggregate;
import pipeline.BooleanExpression;
import pipeline.CollectionGroupSource;
import pipeline.CollectionSource;
import pipeline.ConstantValue;
import pipeline.DatabaseSource;
import pipeline.Direction;
import pipeline.DistanceMeasure;
import pipeline.DocumentsSource;
import pipeline.Expression;
import pipeline.ExpressionFactory;
import pipeline.Field;
import pipeline.FindNearestStage;
import pipeline.FunctionExpression;
import pipeline.LimitStage;
import pipeline.OffsetStage;
import pipeline.Ordering;
import pipeline.PutOptionsReference;
import pipeline.ReplaceMode;
import pipeline.ReplaceWithStage;
import pipeline.SampleMode;
import pipeline.SampleStage;
import pipeline.SearchStage;
import pipeline.Selectable;
import pipeline.StageOptions;
import pipeline.StageOptionsHolder;
import pipeline.UnionStage;
import pipeline.UnnestStage;
import pipeline.WhereStage;
import preferences.EditBlock;
import preferences.PreferenceKey;
import preferences.PreferenceValues;
import query.ArrayFilterInfo;
import query.FieldFilterInfo;
import query.FilterOperator;
import core.Checks;
import registry.RegistryHolder;
import registry.ServiceRegistry;
import tuples.KeyValuePair;
import results.ResultFailure;
import sequences.ValueIterable;
import styleable.FontStyleables;
import support.FirebaseHelpers;
import tasks.PendingTask;
import tasks.TaskUtils;
import text.OptionsBase;
import text.StringFormat;
import version.LibraryVersionInfo;
import version.VersionExtractor;

/**
 * Static helpers for font XML parsing, storage metadata maps, deep equality and hashing,
 * parcel writing, permission checks, Firestore pipeline building and resource path encoding.
 */
public abstract class AppUtils {

    public static volatile CacheService firstService, secondService, thirdService, fourthService, fifthService, sixthService;
    public static ServiceRegistry firstRegistry, secondRegistry, thirdRegistry;
    public static RegistryHolder registryHolder;
    /** The RunAggregationQuery method descriptor, built once on first use. */
    public static volatile descriptors.CallDescriptor aggregationMethod;
    public static volatile descriptors.CallDescriptor executePipelineDescriptor;
    public static Executor executor;

    public void checkInterrupted() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        }
    }

    public static boolean matchesFieldFilter(FieldFilterInfo fieldFilter, IndexSegment key) {
        ResourcePath filterPath = fieldFilter.field;
        int filterOp = fieldFilter.operator;
        FieldPath keyPath = key.fieldPath;
        int keyOp = key.keyType;
        return filterPath.equals(keyPath)
                && (EnumCodes.same(keyOp, 1) && EnumCodes.same(filterOp, 1)
                        || EnumCodes.same(keyOp, 2) && EnumCodes.same(filterOp, 2));
    }

    public static FontFamilyEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
        try {
            TimeUnit timeUnit = TimeUnit.DAYS;
            int parserEvent;
            do {
                parserEvent = parser.next();
            } while (parserEvent != XmlPullParser.START_TAG && parserEvent != XmlPullParser.END_DOCUMENT);
            if (parserEvent != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            parser.require(XmlPullParser.START_TAG, null, "font-family");
            if (!parser.getName().equals("font-family")) {
                skipSubtree(parser);
                return null;
            }
            TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_FAMILY);
            String authority = typedArray.getString(0);
            String packageName = typedArray.getString(5);
            String query = typedArray.getString(6);
            String fallbackQuery = typedArray.getString(2);
            int certificateId = typedArray.getResourceId(1, 0);
            int fetchStrategy = typedArray.getInteger(3, 1);
            int fetchTimeout = typedArray.getInteger(4, 500);
            String systemFontFamily = typedArray.getString(7);
            typedArray.recycle();
            if (authority != null && packageName != null) {
                List certificates = readCertificateArrays(resources, certificateId);
                ArrayList requests = new ArrayList<>();
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG)
                        continue;
                    String parserTagName = parser.getName();
                    if (parserTagName.equals("fallback")) {
                        TypedArray fallbackArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FALLBACK);
                        FontQueryRequest request;
                        try {
                            String fallbackQueryString = fallbackArray.getString(0);
                            String fallbackSystemFontFamily = fallbackArray.getString(1);
                            String fallbackVariationSettings = fallbackArray.getString(2);
                            if (fallbackQueryString == null) {
                                throw new XmlPullParserException("query attribute must be set in fallback element");
                            }
                            while (parser.next() != XmlPullParser.END_TAG) {
                                skipSubtree(parser);
                            }
                            request = new FontQueryRequest(authority, packageName, fallbackQueryString, certificates, fallbackSystemFontFamily, fallbackVariationSettings);
                        } catch (Throwable error) {
                            if (fallbackArray != null) {
                                try {
                                    if (fallbackArray instanceof AutoCloseable) {
                                        ((AutoCloseable) fallbackArray).close();
                                    } else if (fallbackArray instanceof ExecutorService) {
                                        ExecutorService executorService = (ExecutorService) fallbackArray;
                                        if (executorService != ForkJoinPool.commonPool()) {
                                            boolean terminated = executorService.isTerminated();
                                            if (!terminated) {
                                                executorService.shutdown();
                                                boolean interrupted = false;
                                                while (!terminated) {
                                                    try {
                                                        terminated = executorService.awaitTermination(1L, timeUnit);
                                                    } catch (InterruptedException interruptedException) {
                                                        if (!interrupted) {
                                                            executorService.shutdownNow();
                                                            interrupted = true;
                                                        }
                                                    }
                                                }
                                                if (interrupted) {
                                                    Thread.currentThread().interrupt();
                                                }
                                            }
                                        }
                                    } else {
                                        fallbackArray.recycle();
                                    }
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        if (fallbackArray instanceof AutoCloseable) {
                            ((AutoCloseable) fallbackArray).close();
                        } else if (fallbackArray instanceof ExecutorService) {
                            ExecutorService executorService = (ExecutorService) fallbackArray;
                            if (executorService != ForkJoinPool.commonPool()) {
                                boolean terminated = executorService.isTerminated();
                                if (!terminated) {
                                    executorService.shutdown();
                                    boolean interrupted = false;
                                    while (!terminated) {
                                        try {
                                            terminated = executorService.awaitTermination(1L, timeUnit);
                                        } catch (InterruptedException interruptedException) {
                                            if (!interrupted) {
                                                executorService.shutdownNow();
                                                interrupted = true;
                                            }
                                        }
                                    }
                                    if (interrupted) {
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        } else {
                            fallbackArray.recycle();
                        }
                        requests.add(request);
                        continue;
                    }
                    skipSubtree(parser);
                }
                if (!requests.isEmpty())
                    return new FontProviderRequest(requests, fetchStrategy, fetchTimeout, systemFontFamily);
                if (query == null) {
                    Logger.error("The provider font XML requires query attribute or fallback children.");
                    return null;
                }
                requests.add(new FontQueryRequest(authority, packageName, query, certificates, null, null));
                if (fallbackQuery != null) {
                    FontQueryRequest fontQueryRequest = new FontQueryRequest(authority, packageName, fallbackQuery, certificates, null, null);
                    requests.add(fontQueryRequest);
                }
                return new FontProviderRequest(requests, fetchStrategy, fetchTimeout, systemFontFamily);
            }
            ArrayList<FontEntry> fontEntries = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                String tag = parser.getName();
                if (tag.equals("font")) {
                    typedArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT);
                    int weightIndex = typedArray.hasValue(8) ? 8 : 1;
                    int weight = typedArray.getInt(weightIndex, 400);
                    int italicIndex = typedArray.hasValue(6) ? 6 : 2;
                    boolean italic = 1 == typedArray.getInt(italicIndex, 0);
                    int ttcIndex = typedArray.hasValue(9) ? 9 : 3;
                    int variationSettingsIndex = typedArray.hasValue(7) ? 7 : 4;
                    String variationSettings = typedArray.getString(variationSettingsIndex);
                    int ttcIndexValue = typedArray.getInt(ttcIndex, 0);
                    int fontIndex = typedArray.hasValue(5) ? 5 : 0;
                    int resourceId = typedArray.getResourceId(fontIndex, 0);
                    String filePath = typedArray.getString(fontIndex);
                    typedArray.recycle();
                    int nestedEventType = parser.next();
                    while (nestedEventType != XmlPullParser.END_TAG) {
                        skipSubtree(parser);
                        nestedEventType = parser.next();
                    }
                    FontEntry fontEntry = new FontEntry(filePath, weight, italic, variationSettings, ttcIndexValue, resourceId);
                    fontEntries.add(fontEntry);
                    continue;
                }
                skipSubtree(parser);
            }
            if (fontEntries.isEmpty()) {
                return null;
            }
            FontEntry[] entriesArray = fontEntries.toArray(new FontEntry[0]);
            return new FontFamily(entriesArray);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final Object callSuspend(PreferenceStore component, SuspendBlock block, ContinuationHandle continuation) {
        return component.update(new EditBlock(block, null, 1), continuation);
    }

    public static PipelineStage buildStage(String name, ValueIterable arguments, StageOptions options, ExpressionParser serializer) {
        com.google.protobuf.d0_2 builder = PipelineStage.newBuilder();
        builder.d();
        PipelineStage.setName((PipelineStage) builder.i, name);
        for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
            ProtoValue value = (ProtoValue) iterator.next();
            builder.d();
            PipelineStage.addArgs((PipelineStage) builder.i, value);
        }
        PutOptionsReference options2 = new PutOptionsReference(builder, StageBuilderSupport.class, "putOptions(Ljava/lang/String;Lcom/google/firestore/v1/Value;)Lcom/google/firestore/v1/Pipeline$Stage$Builder;", 0);
        options.forEach(options2);
        return (PipelineStage) builder.b();
    }

    public static HashMap toMetadataMap(StorageMetadata storageMetadata) {
        HashMap result = null;
        if (storageMetadata != null) {
            result = new HashMap<>();
            String name = storageMetadata.path != null ? storageMetadata.path : "";
            if (TextUtils.isEmpty(name))
                name = null;
            else {
                int index = name.lastIndexOf(47);
                if (index != -1)
                    name = name.substring(index + 1);
            }
            if (name != null)
                result.put("name", name);
            if (storageMetadata.bucket != null)
                result.put("bucket", storageMetadata.bucket);
            if (storageMetadata.generation != null)
                result.put("generation", storageMetadata.generation);
            if (storageMetadata.metadataGeneration != null)
                result.put("metadataGeneration", storageMetadata.metadataGeneration);
            result.put("fullPath", storageMetadata.path != null ? storageMetadata.path : "");
            result.put("size", storageMetadata.size);
            result.put("creationTimeMillis", FirebaseHelpers.toMillis(storageMetadata.creationTime));
            result.put("updatedTimeMillis", FirebaseHelpers.toMillis(storageMetadata.updatedTime));
            if (storageMetadata.md5Hash != null)
                result.put("md5Hash", storageMetadata.md5Hash);
            if (storageMetadata.cacheControl.value != null)
                result.put("cacheControl", (String) storageMetadata.cacheControl.value);
            if (storageMetadata.contentDisposition.value != null)
                result.put("contentDisposition", (String) storageMetadata.contentDisposition.value);
            if (storageMetadata.contentEncoding.value != null)
                result.put("contentEncoding", (String) storageMetadata.contentEncoding.value);
            if (storageMetadata.contentLanguage.value != null)
                result.put("contentLanguage", (String) storageMetadata.contentLanguage.value);
            if (storageMetadata.contentType.value != null)
                result.put("contentType", (String) storageMetadata.contentType.value);
            HashMap customMetadataMap = new HashMap();
            for (String key : (Set<String>) ((Map) storageMetadata.customMetadata.value).keySet()) {
                String value = TextUtils.isEmpty(key) ? null : (String) ((Map) storageMetadata.customMetadata.value).get(key);
                if (value == null)
                    value = "";
                customMetadataMap.put(key, value);
            }
            result.put("customMetadata", customMetadataMap);
        }
        return result;
    }

    public static boolean deepEquals(Object first, Object second) {
        if (first == second)
            return true;
        if (first == null || second == null)
            return false;
        if (first instanceof byte[] && second instanceof byte[])
            return Arrays.equals((byte[]) first, (byte[]) second);
        if (first instanceof int[] && second instanceof int[])
            return Arrays.equals((int[]) first, (int[]) second);
        if (first instanceof long[] && second instanceof long[])
            return Arrays.equals((long[]) first, (long[]) second);
        if (first instanceof double[] && second instanceof double[]) {
            double[] doubleArr1 = (double[]) first;
            double[] doubleArr2 = (double[]) second;
            if (doubleArr1.length != doubleArr2.length)
                return false;
            for (int i = 0; i < doubleArr1.length; ++i) {
                double val1 = doubleArr1[i];
                double val2 = doubleArr2[i];
                if (AppUtils.doubleEquals(val1, val2))
                    continue;
                return false;
            }
            return true;
        }
        if (first instanceof List<?> && second instanceof List<?>) {
            List<?> list1 = (List<?>) first;
            List<?> list2 = (List<?>) second;
            if (list1.size() != list2.size())
                return false;
            for (int i = 0; i < list1.size(); ++i) {
                Object obj1 = list1.get(i);
                Object obj2 = list2.get(i);
                if (AppUtils.deepEquals(obj1, obj2))
                    continue;
                return false;
            }
            return true;
        }
        if (first instanceof Map<?, ?> && second instanceof Map<?, ?>) {
            Map<?, ?> map1 = (Map<?, ?>) first;
            Map<?, ?> map2 = (Map<?, ?>) second;
            if (map1.size() != map2.size())
                return false;
            Set<? extends Map.Entry<?, ?>> entries1 = map1.entrySet();
            for (Map.Entry<?, ?> it : entries1) {
                Object key1 = it.getKey();
                Object value1 = it.getValue();
                Set<? extends Map.Entry<?, ?>> entries2 = map2.entrySet();
                boolean matched = false;
                for (Map.Entry<?, ?> mapEntry : entries2) {
                    Object key2 = mapEntry.getKey();
                    if (!AppUtils.deepEquals(key1, key2)) continue;
                    Object value2 = mapEntry.getValue();
                    matched = AppUtils.deepEquals(value1, value2);
                    break;
                }
                if (matched) continue;
                return false;
            }
            return true;
        }
        if (first instanceof Double && second instanceof Double) {
            double val1 = ((Double) first).doubleValue();
            double val2 = ((Double) second).doubleValue();
            return AppUtils.doubleEquals(val1, val2);
        }
        if (first instanceof Float && second instanceof Float) {
            float f1 = ((Float) first).floatValue();
            if (f1 == (float) 0) {
                f1 = 0.0f;
            }
            float f2 = ((Float) second).floatValue();
            if (f2 == (float) 0) {
                f2 = 0.0f;
            }
            boolean isFloatEqual = f1 == f2;
            if (isFloatEqual) return true;
            if (Float.isNaN(f1)) {
                return Float.isNaN(f2);
            }
            return false;
        }
        return first.equals(second);
    }

    // Treats -0.0 and 0.0 as equal, and NaN as equal to NaN.
    public static boolean doubleEquals(double d1, double d2) {
        double d3 = 0.0;
        if (d1 == d3) {
            d1 = d3;
        }
        if (d2 == d3) {
            d2 = d3;
        }
        boolean areValueEqual = d1 == d2;
        boolean areBothNAN = Double.isNaN(d1) && Double.isNaN(d2);
        return areValueEqual || areBothNAN;
    }

    public static void skipSubtree(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depthCounter = 1;
        while (depthCounter > 0) {
            int nextEvent = parser.next();
            if (nextEvent != XmlPullParser.START_TAG) {
                if (nextEvent != XmlPullParser.END_TAG) continue;
                --depthCounter;
                continue;
            }
            ++depthCounter;
        }
    }

    public static int deepHashCode(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[])obj);
        }
        if (obj instanceof int[]) {
            return Arrays.hashCode((int[])obj);
        }
        if (obj instanceof long[]) {
            return Arrays.hashCode((long[])obj);
        }
        if (obj instanceof double[]) {
            int hash = 1;
            for (double element : (double[])obj) {
                double value = element == 0.0 ? 0.0 : element;
                long bits = Double.doubleToLongBits(value);
                hash = hash * 31 + (int)(bits ^ bits >>> 32);
            }
            return hash;
        }
        if (obj instanceof List) {
            int hash = 1;
            for (Object element : (List)obj) {
                hash = hash * 31 + AppUtils.deepHashCode(element);
            }
            return hash;
        }
        if (obj instanceof Map) {
            Iterator<Map.Entry> iterator = ((Map)obj).entrySet().iterator();
            int hash = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                hash += (AppUtils.deepHashCode(entry.getKey()) * 31 ^ AppUtils.deepHashCode(entry.getValue()));
            }
            return hash;
        }
        int hash;
        if (obj instanceof Object[]) {
            hash = 1;
            for (Object element : (Object[])obj) {
                hash = hash * 31 + AppUtils.deepHashCode(element);
            }
            return hash;
        }
        if (obj instanceof Double) {
            double value = (Double)obj;
            long bits = Double.doubleToLongBits(value != 0.0 ? value : 0.0);
            return (int)(bits ^ bits >>> 32);
        }
        if (obj instanceof Float) {
            float value = (Float) obj;
            return Float.floatToIntBits(value == 0.0F ? 0.0F : value);
        }
        return obj.hashCode();
    }

    public static List queryColumnValues(ContentResolver contentResolver, Uri uri, String column, String[] projection, String selection, String[] selectionArgs)
            throws IOException {
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        EmptyList emptyList = EmptyList.INSTANCE;
        if (cursor != null) {
            Iterable values;
            try {
                int columnIndex = cursor.getColumnIndex(column);
                if (columnIndex < 0) {
                    values = emptyList;
                } else {
                    SetCollector collector = new SetCollector();
                    values = collector;
                    while (cursor.moveToNext()) {
                        String value = cursor.getString(columnIndex);
                        if (value != null) {
                            collector.add(value);
                        }
                    }
                    MapCollector backing = collector.backing;
                    backing.freeze();
                    if (backing.size <= 0) {
                        values = SetCollector.EMPTY;
                    }
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    KotlinHelpers.closeFinally(cursor, e);
                }
            }
            cursor.close();
            if (values != null) {
                return CollectionUtils.toList(values);
            }
        }
        return emptyList;
    }

    public static List readCertificateArrays(Resources resources, int n) {
        List<List<byte[]>> list;
        int n2;
        List list2;
        if (n == 0) {
            list2 = Collections.emptyList();
        } else {
            TypedArray typedArray = resources.obtainTypedArray(n);
            try {
                if (typedArray.length() == 0) {
                    return Collections.emptyList();
                }
                list = new ArrayList<>();
                if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                    for (n2 = 0; n2 < typedArray.length(); ++n2) {
                        int n3 = typedArray.getResourceId(n2, 0);
                        if (n3 == 0) continue;
                        String[] stringArray = resources.getStringArray(n3);
                        List<byte[]> list4 = new ArrayList<byte[]>();
                        int n4 = stringArray.length;
                        for (n3 = 0; n3 < n4; ++n3) {
                            String string = stringArray[n3];
                            byte[] byArray = Base64.decode(string, Base64.DEFAULT);
                            list4.add(byArray);
                        }
                        list.add(list4);
                    }
                } else {
                    String[] stringArray = resources.getStringArray(n);
                    List<byte[]> list5 = new ArrayList<byte[]>();
                    int n5 = stringArray.length;
                    for (int i2 = 0; i2 < n5; ++i2) {
                        String string = stringArray[i2];
                        byte[] byArray = Base64.decode(string, Base64.DEFAULT);
                        list5.add(byArray);
                    }
                    list.add(list5);
                }
                list2 = list;
            }
            finally {
                typedArray.recycle();
            }
        }
        return list2;
    }

    public static void requestPermissionsCompat(Activity activity, String[] stringArray, int n) {
        int n2;
        String[] stringArray2;
        String[] stringArray3;
        int n3;
        HashSet<Integer> hashSet = new HashSet<Integer>();
        for (int i2 = 0; i2 < stringArray.length; ++i2) {
            if (!TextUtils.isEmpty((CharSequence)stringArray[i2])) {
                n3 = Build.VERSION.SDK_INT;
                if (n3 >= 33 || !TextUtils.equals((CharSequence)"android.permission.POST_NOTIFICATIONS", (CharSequence)stringArray[i2])) continue;
                hashSet.add(i2);
                continue;
            }
            String string = Arrays.toString(stringArray);
            Logger.error(StringFormat.build(new StringBuilder("Permission request for permissions "), string, " must not contain null or empty values"));
            return;
        }
        n3 = hashSet.size();
        if (n3 > 0) {
            stringArray2 = new String[stringArray.length - n3];
        } else {
            stringArray2 = stringArray;
        }
        if (n3 > 0) {
            if (n3 == stringArray.length) {
                return;
            }
            n2 = 0;
            for (int i3 = 0; i3 < stringArray.length; ++i3) {
                if (hashSet.contains(i3)) continue;
                stringArray2[n2] = stringArray[i3];
                ++n2;
            }
            stringArray3 = stringArray2;
        } else {
            stringArray3 = stringArray;
        }
        activity.requestPermissions(stringArray3, n);
    }

    public static Set setOf(Object... objectArray) {
        int n2 = objectArray.length;
        if (n2 != 0) {
            if (n2 != 1) {
                LinkedHashSet linkedHashSet = new LinkedHashSet<>(ArrayUtils.mapCapacity(objectArray.length));
                for (Object element : objectArray) {
                    linkedHashSet.add(element);
                }
                return linkedHashSet;
            }
            return Collections.singleton(objectArray[0]);
        }
        EmptySet emptySet = EmptySet.INSTANCE;
        return emptySet;
    }

    public static boolean shouldShowPermissionRationale(Activity activity, String str) {
        int n = Build.VERSION.SDK_INT;
        if (n < 33 && TextUtils.equals((CharSequence)"android.permission.POST_NOTIFICATIONS", (CharSequence)str)) {
            return false;
        }
        if (n >= 32) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
        if (n != 31) return activity.shouldShowRequestPermissionRationale(str);
        // On API 31 the rationale check goes through PackageManager by reflection.
        try {
            PackageManager packageManager = activity.getApplication().getPackageManager();
            Class[] classArray = new Class[]{String.class};
            Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", classArray);
            Object obj = method.invoke(packageManager, str);
            return ((Boolean)obj).booleanValue();
        }
        catch (InvocationTargetException invocationTargetException) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
        catch (IllegalAccessException illegalAccessException) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
        catch (NoSuchMethodException noSuchMethodException) {
            return activity.shouldShowRequestPermissionRationale(str);
        }
    }

    public static final void throwIfFailed(Object object) {
        try {
            if (object instanceof ResultFailure) {
                throw ((ResultFailure) object).exception;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void putIsPrimary(ContentProviderOperation.Builder builder, Boolean value) {
        builder.withValue("is_primary", AppUtils.objectsEqual(value, Boolean.TRUE) ? 1 : 0);
    }

    public static final void putDataFields(ContentProviderOperation.Builder builder, KeyValuePair keyValuePair) {
        builder.withValue("data2", keyValuePair.first);
        Object object = keyValuePair.second;
        if (((CharSequence) object).length() > 0) {
            builder.withValue("data3", object);
        }
    }

    public static ArrayList getDescribeError(Throwable throwable) {
        ArrayList<String> errorInfo = new ArrayList<String>(3);
        String string = throwable.toString();
        errorInfo.add(string);
        string = throwable.getClass().getSimpleName();
        errorInfo.add(string);
        String string2 = String.valueOf(throwable.getCause());
        String string3 = Log.getStackTraceString(throwable);
        string = new StringBuilder(29 + string2.length() + string3.length()).append("Cause: ").append(string2).append(", Stacktrace: ").append(string3).toString();
        errorInfo.add(string);
        return errorInfo;
    }

    public static void writeParcelable(Parcel parcel, int n, Parcelable parcelable, int n2) {
        if (parcelable == null) {
            return;
        }
        n = AppUtils.beginHeader(parcel, n);
        parcelable.writeToParcel(parcel, n2);
        AppUtils.finishHeader(parcel, n);
    }

    public static void writeString(Parcel parcel, int objectId, String value) {
        if (value == null) return;
        int headerEnd = AppUtils.beginHeader(parcel, objectId);
        parcel.writeString(value);
        AppUtils.finishHeader(parcel, headerEnd);
    }

    public static void writeParcelableArray(Parcel parcel, int n, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int headerEnd = AppUtils.beginHeader(parcel, n);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i2 = 0; i2 < length; ++i2) {
            Parcelable parcelable = parcelables[i2];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Each element is prefixed with its byte size, written after the element itself.
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int startPosition = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int endPosition = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(endPosition - startPosition);
                parcel.setDataPosition(endPosition);
            }
        }
        AppUtils.finishHeader(parcel, headerEnd);
    }

    public static void writeParcelableList(Parcel parcel, int n, List list) {
        if (list == null) {
            return;
        }
        n = AppUtils.beginHeader(parcel, n);
        int n2 = list.size();
        parcel.writeInt(n2);
        for (int i2 = 0; i2 < n2; ++i2) {
            Parcelable parcelable = (Parcelable)list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            int sizePosition = parcel.dataPosition();
            parcel.writeInt(1);
            int startPosition = parcel.dataPosition();
            parcelable.writeToParcel(parcel, 0);
            int endPosition = parcel.dataPosition();
            parcel.setDataPosition(sizePosition);
            parcel.writeInt(endPosition - startPosition);
            parcel.setDataPosition(endPosition);
        }
        AppUtils.finishHeader(parcel, n);
    }

    public static void writeIntPair(Parcel parcel, int number1, int number2) {
        parcel.writeInt(number1 | number2 << 16);
    }

    public static PipelineBuilder buildPipeline(FirebaseFirestore firebaseFirestore, List list) {
        if (!list.isEmpty()) {
            ExpressionParser expressionParser = new ExpressionParser(firebaseFirestore);
            ClientHolder client = firebaseFirestore.clientHolder;
            DatabaseId databaseId = firebaseFirestore.databaseId;
            firestorecore.UserDataReader userDataReader = firebaseFirestore.userDataReader;
            client.ensureClient();
            PipelineBuilder pipeline = null;
            for (int index = 0; index < list.size(); index++) {
                Map stageMap = (Map) list.get(index);
                String stageName = (String) stageMap.get("stage");
                if (stageName == null) {
                    Logger.error("Stage must have a 'stage' field");
                    return null;
                }
                Map args = (Map) stageMap.get("args");
                if (index == 0) {
                    if (args == null && !"database".equals(stageName)) {
                        Logger.error("Stage args must not be null for stage: ".concat(stageName));
                        return null;
                    }
                    switch (stageName) {
                        case "collection": {
                            String path = (String) args.get("path");
                            CollectionRef collection = firebaseFirestore.collection(path);
                            StageOptions options = StageOptions.EMPTY;
                            FirebaseFirestore collectionFirestore = collection.firestore;
                            if (collectionFirestore.databaseId.equals(databaseId)) {
                                CredentialsHolder collectionCredentials = collectionFirestore.credentials;
                                String collectionUid;
                                if (collectionCredentials != null) {
                                    collectionCredentials.refresh();
                                    UserId current = collectionCredentials.credentials;
                                    if (current != null) {
                                        collectionUid = current.uid;
                                    } else {
                                        collectionUid = null;
                                    }
                                } else {
                                    collectionUid = null;
                                }
                                CredentialsHolder pipelineCredentials = firebaseFirestore.credentials;
                                String pipelineUid;
                                if (pipelineCredentials != null) {
                                    pipelineCredentials.refresh();
                                    UserId current = pipelineCredentials.credentials;
                                    if (current != null) {
                                        pipelineUid = current.uid;
                                    } else {
                                        pipelineUid = null;
                                    }
                                } else {
                                    pipelineUid = null;
                                }
                                if (AppUtils.objectsEqual(collectionUid, pipelineUid)) {
                                    pipeline = new PipelineBuilder(firebaseFirestore, userDataReader,
                                            KotlinHelpers.singletonListOf(new CollectionSource(
                                                    DocumentPath.fromString(collection.query.path.canonicalString()),
                                                    new DatabaseSourceInfo(databaseId), options)));
                                    break;
                                }
                            }
                            Logger.error("Invalid CollectionReference. The Firestore instance of the CollectionReference must match the Firestore instance of the PipelineSource.");
                            return null;
                        }
                        case "collection_group": {
                            String path = (String) args.get("path");
                            StageOptions options = StageOptions.EMPTY;
                            pipeline = new PipelineBuilder(firebaseFirestore, userDataReader,
                                    KotlinHelpers.singletonListOf(new CollectionGroupSource(path, options)));
                            break;
                        }
                        case "documents": {
                            List documentList = (List) args.get("documents");
                            ArrayList references = new ArrayList<>();
                            for (Map documentMap : (List<Map>) documentList) {
                                references.add(firebaseFirestore.document((String) documentMap.get("path")));
                            }
                            DocumentRef[] documentRefs = (DocumentRef[]) references.toArray(new DocumentRef[0]);
                            for (DocumentRef documentRef : documentRefs) {
                                if (!documentRef.firestore.databaseId.equals(databaseId)) {
                                    Logger.error("Provided document reference is from a different Firestore instance.");
                                    return null;
                                }
                            }
                            ArrayList paths = new ArrayList<>(documentRefs.length);
                            for (DocumentRef documentRef : documentRefs) {
                                paths.add(DocumentPath.fromString(documentRef.getPathString()));
                            }
                            DocumentPath[] pathArray = (DocumentPath[]) paths.toArray(new DocumentPath[0]);
                            DocumentsSource source = new DocumentsSource(pathArray, StageOptions.EMPTY);
                            pipeline = new PipelineBuilder(firebaseFirestore, userDataReader, KotlinHelpers.singletonListOf(source));
                            break;
                        }
                        case "database":
                            pipeline = new PipelineBuilder(firebaseFirestore, userDataReader,
                                    KotlinHelpers.singletonListOf(new DatabaseSource("database", StageOptions.EMPTY)));
                            break;
                        default:
                            Logger.error("First stage must be one of: collection, collection_group, documents, database. Got: "
                                    .concat(stageName));
                            return null;
                    }
                } else {
                    switch (stageName) {
                        case "offset": {
                            int offset = ((Number) args.get("offset")).intValue();
                            pipeline = pipeline.addStage(new OffsetStage(offset));
                            break;
                        }
                        case "sample": {
                            if ("percentage".equals((String) args.get("type"))) {
                                double percentage = ((Number) args.get("value")).doubleValue();
                                SampleStage sampleStage = new SampleStage(percentage, SampleMode.PERCENT);
                                pipeline = pipeline.addStage(sampleStage);
                                break;
                            }
                            int count = ((Number) args.get("value")).intValue();
                            SampleStage sampleStage = new SampleStage(count, SampleMode.DOCUMENTS);
                            pipeline = pipeline.addStage(sampleStage);
                            break;
                        }
                        case "search":
                            if (args != null) {
                                String queryType = (String) args.get("query_type");
                                Object queryValue = args.get("query");
                                SearchStage searchStage;
                                if ("string".equals(queryType)) {
                                    String queryText = (String) queryValue;
                                    FunctionExpression matches = new FunctionExpression("document_matches",
                                            EvaluatorRegistry.documentMatches, ExpressionFactory.constant(queryText));
                                    searchStage = new SearchStage(matches, null, null, null, null, null, null, StageOptions.EMPTY);
                                } else {
                                    if (!"expression".equals(queryType)) {
                                        Logger.error("'search' requires query_type to be either 'string' or 'expression'");
                                        return null;
                                    }
                                    BooleanExpression condition = expressionParser.parseBooleanExpression((Map) queryValue);
                                    searchStage = new SearchStage(condition, null, null, null, null, null, null, StageOptions.EMPTY);
                                }
                                List sortList = (List) args.get("sort");
                                if (sortList != null && !sortList.isEmpty()) {
                                    Map firstSort = (Map) sortList.get(0);
                                    Expression expression = expressionParser.parseExpression((Map) firstSort.get("expression"));
                                    Ordering ordering;
                                    if ("asc".equals((String) firstSort.get("order_direction"))) {
                                        ordering = expression.ascending();
                                    } else {
                                        ordering = new Ordering(expression, Direction.DESCENDING);
                                    }
                                    if (sortList.size() == 1) {
                                        searchStage = searchStage.withSort(ordering);
                                    } else {
                                        Ordering[] otherOrderings = new Ordering[sortList.size() - 1];
                                        for (int i = 1; i < sortList.size(); i++) {
                                            int target = i - 1;
                                            Map sortMap = (Map) sortList.get(i);
                                            Expression sortExpression = expressionParser.parseExpression((Map) sortMap.get("expression"));
                                            Ordering sortOrdering;
                                            if ("asc".equals((String) sortMap.get("order_direction"))) {
                                                sortOrdering = sortExpression.ascending();
                                            } else {
                                                sortOrdering = new Ordering(sortExpression, Direction.DESCENDING);
                                            }
                                            otherOrderings[target] = sortOrdering;
                                        }
                                        searchStage = searchStage.withSort(ordering, otherOrderings);
                                    }
                                }
                                List addFieldsList = (List) args.get("add_fields");
                                if (addFieldsList != null && !addFieldsList.isEmpty()) {
                                    Selectable firstField = expressionParser.parseSelectable((Map) addFieldsList.get(0));
                                    if (addFieldsList.size() == 1) {
                                        searchStage = searchStage.withAddFields(firstField);
                                    } else {
                                        Selectable[] otherFields = new Selectable[addFieldsList.size() - 1];
                                        for (int i = 1; i < addFieldsList.size(); i++) {
                                            otherFields[i - 1] = expressionParser.parseSelectable((Map) addFieldsList.get(i));
                                        }
                                        searchStage = searchStage.withAddFields(firstField, otherFields);
                                    }
                                }
                                String languageCode = (String) args.get("language_code");
                                if (languageCode != null) {
                                    searchStage = new SearchStage(searchStage.query, languageCode, searchStage.retrievalDepth,
                                            searchStage.sort, searchStage.offset, searchStage.limit, searchStage.addFields,
                                            searchStage.options);
                                }
                                Number limit = (Number) args.get("limit");
                                if (limit != null) {
                                    long limitValue = limit.longValue();
                                    searchStage = new SearchStage(searchStage.query, searchStage.languageCode,
                                            searchStage.retrievalDepth, searchStage.sort, searchStage.offset, limitValue,
                                            searchStage.addFields, searchStage.options);
                                }
                                Number offset = (Number) args.get("offset");
                                if (offset != null) {
                                    long offsetValue = offset.longValue();
                                    searchStage = new SearchStage(searchStage.query, searchStage.languageCode,
                                            searchStage.retrievalDepth, searchStage.sort, offsetValue, searchStage.limit,
                                            searchStage.addFields, searchStage.options);
                                }
                                Number retrievalDepth = (Number) args.get("retrieval_depth");
                                if (retrievalDepth != null) {
                                    long depthValue = retrievalDepth.longValue();
                                    searchStage = new SearchStage(searchStage.query, searchStage.languageCode, depthValue,
                                            searchStage.sort, searchStage.offset, searchStage.limit, searchStage.addFields,
                                            searchStage.options);
                                }
                                pipeline = pipeline.addStage(searchStage);
                                break;
                            }
                            Logger.error("'search' requires arguments");
                            return null;
                        case "select": {
                            List expressions = (List) args.get("expressions");
                            if (expressions != null && !expressions.isEmpty()) {
                                Selectable firstSelectable = expressionParser.parseSelectable((Map) expressions.get(0));
                                if (expressions.size() == 1) {
                                    pipeline = pipeline.select(firstSelectable);
                                    break;
                                }
                                Object[] others = new Object[expressions.size() - 1];
                                for (int i = 1; i < expressions.size(); i++) {
                                    others[i - 1] = expressionParser.parseExpression((Map) expressions.get(i));
                                }
                                pipeline = pipeline.select(firstSelectable, others);
                                break;
                            }
                            Logger.error("'select' requires at least one expression");
                            return null;
                        }
                        case "unnest": {
                            Selectable selectable = expressionParser.parseSelectable((Map) args.get("expression"));
                            String indexField = (String) args.get("index_field");
                            if (indexField != null) {
                                StageOptions emptyOptions = StageOptions.EMPTY;
                                com.google.protobuf.d0_2 valueBuilder = ProtoValue.newBuilder();
                                valueBuilder.d();
                                ProtoValue.setStringValue(indexField, (ProtoValue) valueBuilder.i);
                                StageOptions options = emptyOptions.with("index_field", (ProtoValue) valueBuilder.b());
                                pipeline = pipeline.addStage(new UnnestStage(selectable, options));
                                break;
                            }
                            StageOptions emptyOptions = StageOptions.EMPTY;
                            pipeline = pipeline.addStage(new UnnestStage(selectable, emptyOptions));
                            break;
                        }
                        case "find_nearest": {
                            String vectorField = (String) args.get("vector_field");
                            List vectorValue = (List) args.get("vector_value");
                            String distanceMeasure = (String) args.get("distance_measure");
                            Number limit = (Number) args.get("limit");
                            if (distanceMeasure != null) {
                                DistanceMeasure measure;
                                switch (distanceMeasure) {
                                    case "cosine":
                                        measure = DistanceMeasure.COSINE;
                                        break;
                                    case "dotProduct":
                                        measure = DistanceMeasure.DOT_PRODUCT;
                                        break;
                                    case "euclidean":
                                        measure = DistanceMeasure.EUCLIDEAN;
                                        break;
                                    default:
                                        Logger.error(StringFormat.concat("Unknown distance measure: ", distanceMeasure,
                                                ". Expected: cosine, euclidean, or dotProduct"));
                                        return null;
                                }
                                double[] vector = new double[vectorValue.size()];
                                for (int i = 0; i < vectorValue.size(); i++) {
                                    vector[i] = ((Number) vectorValue.get(i)).doubleValue();
                                }
                                Field field = ExpressionFactory.field(vectorField);
                                if (limit != null) {
                                    ConstantValue vectorConstant = new ConstantValue(ValueUtils.encodeVector(vector));
                                    StageOptions options = StageOptions.EMPTY.with("limit", ValueUtils.encodeInt(limit.intValue()));
                                    StageOptionsHolder holder = new StageOptionsHolder(options);
                                    pipeline = pipeline.addStage(new FindNearestStage(ExpressionFactory.field(vectorField), vectorConstant, measure, holder));
                                    break;
                                }
                                StageOptionsHolder holder = new StageOptionsHolder(StageOptions.EMPTY);
                                pipeline = pipeline.addStage(new FindNearestStage(field, new ConstantValue(ValueUtils.encodeVector(vector)), measure, holder));
                                break;
                            }
                            Logger.error("'find_nearest' requires a 'distance_measure' argument");
                            return null;
                        }
                        case "sort": {
                            List orderings = (List) args.get("orderings");
                            if (orderings != null && !orderings.isEmpty()) {
                                Map firstMap = (Map) orderings.get(0);
                                Expression expression = expressionParser.parseExpression((Map) firstMap.get("expression"));
                                Ordering ordering;
                                if ("asc".equals((String) firstMap.get("order_direction"))) {
                                    ordering = expression.ascending();
                                } else {
                                    ordering = new Ordering(expression, Direction.DESCENDING);
                                }
                                if (orderings.size() == 1) {
                                    pipeline = pipeline.sort(ordering);
                                    break;
                                }
                                Ordering[] otherOrderings = new Ordering[orderings.size() - 1];
                                for (int i = 1; i < orderings.size(); i++) {
                                    Map orderingMap = (Map) orderings.get(i);
                                    Expression orderingExpression = expressionParser.parseExpression((Map) orderingMap.get("expression"));
                                    String direction = (String) orderingMap.get("order_direction");
                                    int target = i - 1;
                                    Ordering otherOrdering;
                                    if ("asc".equals(direction)) {
                                        otherOrdering = orderingExpression.ascending();
                                    } else {
                                        otherOrdering = new Ordering(orderingExpression, Direction.DESCENDING);
                                    }
                                    otherOrderings[target] = otherOrdering;
                                }
                                pipeline = pipeline.sort(ordering, otherOrderings);
                                break;
                            }
                            Logger.error("'sort' requires at least one ordering");
                            return null;
                        }
                        case "limit": {
                            int limit = ((Number) args.get("limit")).intValue();
                            pipeline = pipeline.addStage(new LimitStage(limit, StageOptions.EMPTY));
                            break;
                        }
                        case "union": {
                            List pipelineList = (List) args.get("pipeline");
                            if (pipelineList != null && !pipelineList.isEmpty()) {
                                PipelineBuilder other = buildPipeline(firebaseFirestore, pipelineList);
                                pipeline = pipeline.addStage(new UnionStage(other));
                                break;
                            }
                            Logger.error("'union' requires a non-empty 'pipeline' argument");
                            return null;
                        }
                        case "where": {
                            BooleanExpression condition = expressionParser.parseBooleanExpression((Map) args.get("expression"));
                            pipeline = pipeline.addStage(new WhereStage(condition, StageOptions.EMPTY));
                            break;
                        }
                        case "aggregate": {
                            List functions = (List) args.get("aggregate_functions");
                            if (functions != null && !functions.isEmpty()) {
                                AliasedAggregate firstAggregate = expressionParser.parseAggregate((Map) functions.get(0));
                                if (functions.size() == 1) {
                                    AliasedAggregate[] others = new AliasedAggregate[0];
                                    pipeline = pipeline.addStage(KotlinHelpers.aggregateOf(firstAggregate, Arrays.copyOf(others, 0)));
                                    break;
                                }
                                int otherCount = functions.size() - 1;
                                AliasedAggregate[] others = new AliasedAggregate[otherCount];
                                for (int i = 1; i < functions.size(); i++) {
                                    others[i - 1] = expressionParser.parseAggregate((Map) functions.get(i));
                                }
                                pipeline = pipeline.addStage(KotlinHelpers.aggregateOf(firstAggregate, Arrays.copyOf(others, otherCount)));
                                break;
                            }
                            Logger.error("'aggregate' requires at least one aggregate function");
                            return null;
                        }
                        case "distinct": {
                            List expressions = (List) args.get("expressions");
                            if (expressions != null && !expressions.isEmpty()) {
                                Selectable firstSelectable = expressionParser.parseSelectable((Map) expressions.get(0));
                                if (expressions.size() == 1) {
                                    pipeline = pipeline.distinct(firstSelectable);
                                    break;
                                }
                                Object[] others = new Object[expressions.size() - 1];
                                for (int i = 1; i < expressions.size(); i++) {
                                    others[i - 1] = expressionParser.parseExpression((Map) expressions.get(i));
                                }
                                pipeline = pipeline.distinct(firstSelectable, others);
                                break;
                            }
                            Logger.error("'distinct' requires at least one expression");
                            return null;
                        }
                        case "replace_with": {
                            Expression expression = expressionParser.parseExpression((Map) args.get("expression"));
                            pipeline = pipeline.addStage(new ReplaceWithStage(expression, ReplaceMode.DEFAULT));
                            break;
                        }
                        case "remove_fields": {
                            List fieldPaths = (List) args.get("field_paths");
                            if (fieldPaths != null && !fieldPaths.isEmpty()) {
                                String firstPath = (String) fieldPaths.get(0);
                                Field firstField = ExpressionFactory.field(firstPath);
                                if (fieldPaths.size() == 1) {
                                    pipeline = pipeline.removeFields(firstField);
                                    break;
                                }
                                Field[] otherFields = new Field[fieldPaths.size() - 1];
                                for (int i = 1; i < fieldPaths.size(); i++) {
                                    String otherPath = (String) fieldPaths.get(i);
                                    otherFields[i - 1] = ExpressionFactory.field(otherPath);
                                }
                                pipeline = pipeline.removeFields(firstField, otherFields);
                                break;
                            }
                            Logger.error("'remove_fields' requires at least one field path");
                            return null;
                        }
                        case "add_fields": {
                            List expressions = (List) args.get("expressions");
                            if (expressions != null && !expressions.isEmpty()) {
                                Selectable firstSelectable = expressionParser.parseSelectable((Map) expressions.get(0));
                                if (expressions.size() == 1) {
                                    pipeline = pipeline.addFields(firstSelectable);
                                    break;
                                }
                                Selectable[] others = new Selectable[expressions.size() - 1];
                                for (int i = 1; i < expressions.size(); i++) {
                                    others[i - 1] = expressionParser.parseSelectable((Map) expressions.get(i));
                                }
                                pipeline = pipeline.addFields(firstSelectable, others);
                                break;
                            }
                            Logger.error("'add_fields' requires at least one expression");
                            return null;
                        }
                        case "aggregate_with_options": {
                            Map aggregateStageMap = (Map) args.get("aggregate_stage");
                            List accumulators = (List) aggregateStageMap.get("accumulators");
                            if (accumulators != null && !accumulators.isEmpty()) {
                                int size = accumulators.size();
                                AliasedAggregate[] aggregates = new AliasedAggregate[size];
                                for (int i = 0; i < accumulators.size(); i++) {
                                    aggregates[i] = expressionParser.parseAggregate((Map) accumulators.get(i));
                                }
                                AggregateStage aggregateStage;
                                if (size == 1) {
                                    aggregateStage = KotlinHelpers.aggregateOf(aggregates[0]);
                                } else {
                                    size--;
                                    AliasedAggregate[] others = new AliasedAggregate[size];
                                    System.arraycopy(aggregates, 1, others, 0, size);
                                    aggregateStage = KotlinHelpers.aggregateOf(aggregates[0], others);
                                }
                                List groups = (List) aggregateStageMap.get("groups");
                                if (groups != null && !groups.isEmpty()) {
                                    Selectable firstGroup = expressionParser.parseSelectable((Map) groups.get(0));
                                    if (groups.size() == 1) {
                                        aggregateStage = aggregateStage.withGroups(firstGroup);
                                    } else {
                                        Object[] otherGroups = new Object[groups.size() - 1];
                                        for (int i = 1; i < groups.size(); i++) {
                                            otherGroups[i - 1] = expressionParser.parseExpression((Map) groups.get(i));
                                        }
                                        aggregateStage = aggregateStage.withGroups(firstGroup, otherGroups);
                                    }
                                }
                                Map groupMap = aggregateStage.groups;
                                Map accumulatorMap = aggregateStage.accumulators;
                                Map options = (Map) args.get("options");
                                if (options != null && !options.isEmpty()) {
                                    StageOptions emptyOptions = StageOptions.EMPTY;
                                    pipeline = pipeline.addStage(new AggregateStage(accumulatorMap, groupMap, emptyOptions));
                                    break;
                                }
                                StageOptions emptyOptions = StageOptions.EMPTY;
                                pipeline = pipeline.addStage(new AggregateStage(accumulatorMap, groupMap, emptyOptions));
                                break;
                            }
                            Logger.error("AggregateStage must have at least one accumulator");
                            return null;
                        }
                        default:
                            Logger.error("Unknown pipeline stage: ".concat(stageName));
                            return null;
                    }
                }
            }
            return pipeline;
        }
        Logger.error("Pipeline must have at least one stage (source).");
        return null;
    }

    // Writes a field header with a placeholder size and returns the position after it.
    public static int beginHeader(Parcel parcel, int header) {
        parcel.writeInt(0xFFFF0000 | header);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void checkArgument(String format, boolean condition, Object ... args) {
        if (!condition) {
            StringBuilder exceptionBuilder = new StringBuilder();
            exceptionBuilder.append(String.format(format, args));
            throw new IllegalArgumentException(exceptionBuilder.toString());
        }
    }

    // Fills in the size placeholder written by beginHeader.
    public static void finishHeader(Parcel parcel, int n) {
        int n2 = parcel.dataPosition();
        int n3 = n2 - n;
        parcel.setDataPosition(n - 4);
        parcel.writeInt(n3);
        parcel.setDataPosition(n2);
    }

    public static void checkFinite(float value, String property) {
        if (Float.isNaN(value)) {
            Logger.error(property.concat(" must not be NaN"));
        } else if (Float.isInfinite(value)) {
            Logger.error(property.concat(" must not be infinite"));
        }
    }

    public static void checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    public static void checkNotNull(Object object, String message) {
        if (object != null) {
            return;
        }
        Checks.failNull(message);
    }

    public static void checkFromToIndex(int from, int to, int size) {
        if (from < 0 || to > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
        }
        if (from > to) {
            Logger.error("fromIndex: " + from + " > toIndex: " + to);
        }
    }

    public static int checkSelfPermission(Context context, String permissionName) {
        if (permissionName != null) {
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals((CharSequence)"android.permission.POST_NOTIFICATIONS", (CharSequence)permissionName)) {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                if (notificationHelper.manager.areNotificationsEnabled()) {
                    return PackageManager.PERMISSION_GRANTED;
                }
                return PackageManager.PERMISSION_DENIED;
            }
            int n = Process.myPid();
            int n2 = Process.myUid();
            return context.checkPermission(permissionName, n, n2);
        }
        Checks.failNull("permission must be non-null");
        return 0;
    }

    public static long checkedAdd(long first, long second) {
        long result = first + second;
        OverflowChecks.checkNoOverflow((first ^ second) < 0L | (first ^ result) >= 0L, "checkedAdd", first, second);
        return result;
    }

    public static long checkedMultiply(long first, long second) {
        int leadingZeros = Long.numberOfLeadingZeros(first) + Long.numberOfLeadingZeros(~first)
                + Long.numberOfLeadingZeros(second) + Long.numberOfLeadingZeros(~second);
        if (leadingZeros > 65) {
            return first * second;
        }
        OverflowChecks.checkNoOverflow(leadingZeros >= 64, "checkedMultiply", first, second);
        OverflowChecks.checkNoOverflow(first >= 0L | second != Long.MIN_VALUE, "checkedMultiply", first, second);
        long result = first * second;
        OverflowChecks.checkNoOverflow(first == 0L || result / first == second, "checkedMultiply", first, second);
        return result;
    }

    public static long checkedSubtract(long first, long second) {
        long result = first - second;
        OverflowChecks.checkNoOverflow((first ^ second) >= 0L | (first ^ result) >= 0L, "checkedSubtract", first, second);
        return result;
    }

    public static ComponentSpec createLibraryVersion(String string, String string2) {
        LibraryVersionInfo versionInfo = new LibraryVersionInfo(string, string2);
        HashSet<QualifiedType> hashSet = new HashSet<QualifiedType>();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        QualifiedType qualifiedType = QualifiedType.of(LibraryVersionInfo.class);
        hashSet.add(qualifiedType);
        ComponentFactory factory = new ComponentFactory(9, versionInfo);
        return new ComponentSpec(null, new HashSet(hashSet), new HashSet(hashSet2), 0, 1, factory, hashSet3);
    }

    // Reverses encodeResourcePath: segments end in \u0001\u0001, \u0001\u0010 stands for \0 and \u0001\u0011 for \u0001.
    public static DocumentPath decodeResourcePath(String encoded) {
        int length = encoded.length();
        checkCondition("Invalid path \"%s\"", length >= 2, encoded);
        List segments;
        if (length == 2) {
            checkCondition("Non-empty path \"%s\" had length 2", encoded.charAt(0) == '\u0001' && encoded.charAt(1) == '\u0001',
                    encoded);
            segments = Collections.EMPTY_LIST;
        } else {
            int lastSeparator = encoded.length() - 2;
            ArrayList parts = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            int separator;
            for (int start = 0; start < length; start = separator + 2) {
                separator = encoded.indexOf(1, start);
                if (separator < 0 || separator > lastSeparator) {
                    Logger.error(StringFormat.concat("Invalid encoded resource path: \"", encoded, "\""));
                    return null;
                }
                int markerIndex = separator + 1;
                char marker = encoded.charAt(markerIndex);
                if (marker != '\u0001') {
                    if (marker != '\u0010') {
                        if (marker != '\u0011') {
                            Logger.error(StringFormat.concat("Invalid encoded resource path: \"", encoded, "\""));
                            return null;
                        }
                        builder.append(encoded.substring(start, markerIndex));
                    } else {
                        builder.append(encoded.substring(start, separator));
                        builder.append('\0');
                    }
                } else {
                    String segment = encoded.substring(start, separator);
                    if (builder.length() != 0) {
                        builder.append(segment);
                        segment = builder.toString();
                        builder.setLength(0);
                    }
                    parts.add(segment);
                }
            }
            segments = parts;
        }
        if (segments.isEmpty()) {
            return DocumentPath.EMPTY;
        }
        return new DocumentPath(segments);
    }

    public static String encodeResourcePath(ResourcePath resourcePath) {
        StringBuilder sb = new StringBuilder();
        int n = resourcePath.segments.size();
        int index = 0;
        while (index < n) {
            if (sb.length() > 0) {
                sb.append('\u0001');
                sb.append('\u0001');
            }
            String segment = resourcePath.getSegment(index);
            int n2 = segment.length();
            for (int charIndex = 0; charIndex < n2; ++charIndex) {
                char c = segment.charAt(charIndex);
                switch (c) {
                    default: {
                        sb.append(c);
                        break;
                    }
                    case '\u0001': {
                        sb.append('\u0001');
                        sb.append('\u0011');
                        break;
                    }
                    case '\u0000': {
                        sb.append('\u0001');
                        sb.append('\u0010');
                    }
                }
            }
            ++index;
        }
        sb.append('\u0001');
        sb.append('\u0001');
        return sb.toString();
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    public static PipelineResultSnapshot executePipeline(FirebaseFirestore firestore, List list, Map map)
            throws ExecutionException, InterruptedException {
        PipelineBuilder pipeline = buildPipeline(firestore, list);
        PendingTask task;
        if (map != null && !map.isEmpty()) {
            StageOptions emptyOptions;
            OptionsBase optionsHolder = new StageOptionsHolder(emptyOptions = StageOptions.EMPTY);
            Object indexMode = map.get("indexMode");
            if (indexMode instanceof String && "recommended".equalsIgnoreCase((String) indexMode)) {
                StageOptions options = emptyOptions.with("index_mode", ValueUtils.encodeString("recommended"));
                optionsHolder = new StageOptionsHolder(options);
            }
            task = pipeline.execute((StageOptions) optionsHolder.options);
        } else {
            task = pipeline.execute(null);
        }
        return (PipelineResultSnapshot) TaskUtils.await(task);
    }

    public static void failAssertion(String format, Object ... args) {
        throw new AssertionError("INTERNAL ASSERTION FAILED: ".concat(String.format(format, args)));
    }

    public static ComponentSpec createContextComponent(String string, VersionExtractor logger) {
        Class[] interfaces = new Class[0];
        HashSet<QualifiedType> componentDescriptor = new HashSet<QualifiedType>();
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        QualifiedType qualifiedType = QualifiedType.of(LibraryVersionInfo.class);
        componentDescriptor.add(qualifiedType);
        for (Class interfaceClass : interfaces) {
            checkNotNull(interfaceClass, "Null interface");
            qualifiedType = QualifiedType.of(interfaceClass);
            componentDescriptor.add(qualifiedType);
        }
        DependencySpec contextDependency = DependencySpec.required(Context.class);
        if (!componentDescriptor.contains(contextDependency.qualified)) {
            hashSet.add(contextDependency);
            ContextComponentFactory factory = new ContextComponentFactory(7, string, logger);
            return new ComponentSpec(null, new HashSet(componentDescriptor), new HashSet(hashSet), 0, 1, factory, hashSet2);
        }
        Logger.error("Components are not allowed to depend on interfaces they themselves provide.");
        return null;
    }

    public static final Object getOrDefault(PreferenceValues preferences, PreferenceKey key, Serializable serializable) {
        Object object = preferences.get(key);
        if (object == null) {
            object = serializable;
        }
        return object;
    }

    public static void checkCondition(String format, boolean condition, Object ... args) {
        if (!condition) {
            AppUtils.failAssertion(format, args);
            throw new AssertionError();
        }
    }

    public static void checkNotNullWithMessage(Object object, String message, Object ... objectArray) {
        if (object == null) {
            AppUtils.failAssertion(message, objectArray);
            throw new AssertionError();
        }
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean matchesArrayContains(ArrayFilterInfo dbArrayFilter, IndexSegment doc) {
        if (dbArrayFilter == null) {
            return false;
        }
        FilterOperator dbArrayOperator = dbArrayFilter.operator;
        FieldPath docField = doc.fieldPath;
        if (!dbArrayFilter.field.equals(docField)) {
            return false;
        }
        boolean isContains = dbArrayOperator.equals(FilterOperator.ARRAY_CONTAINS);
        boolean isContainsAny = dbArrayOperator.equals(FilterOperator.ARRAY_CONTAINS_ANY);
        boolean hasArrayValue = EnumCodes.same(doc.keyType, 3);
        return hasArrayValue == (isContains || isContainsAny);
    }

    public abstract void handle(ChannelMessage message);

    public abstract void consume(Object value);

    public abstract AppUtils register(String name, Callback callback);

    public abstract Object value();

    public abstract String decodeUtf8(byte[] bytes, int index, int size) throws InvalidProtocolBufferException;

    public abstract int encodeUtf8(String text, byte[] bytes, int offset, int length);

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
