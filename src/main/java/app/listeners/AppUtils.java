/*
 * Groups unrelated static helpers: streaming conversion between android.util JsonReader/JsonWriter
 * and org.json trees, conversion of JSON into Bundles, classification of ad request data,
 * localized date and elapsed-time text, locating an embedded metadata block in a mapped font
 * buffer, and lazy loading of the maps module and a shared client. The JSON read and write helpers
 * call each other recursively for nested arrays and objects, and the readers rethrow any failure
 * unchecked through sneakyThrow. Three static fields cache the shared client, the maps module
 * context and the maps creator for the whole process. loadMapsCreator needs getMapsModuleContext
 * to supply the class loader and resources it uses. An instance pairs a preference listener with a
 * mode that updateToggle uses to choose which screen's switch and stored setting to update.
 */
package app.listeners;

import app.tasks.MultiTaskRunnable;

import app.common.AppHelpers;
import app.common.IndexedFactory;

import app.clients.ClientApi;
import app.clients.ClientHandler;
import app.clients.SharedClient;

import app.checks.Checks;

import app.webview.Feature;
import app.webview.WebFeature;
import app.webview.WebFeatureFlag;
import app.webview.WebFeatureFlags;

import app.ads.client.AdRequestInfo;
import app.ads.client.AdsClientRegistry;
import app.ads.client.StringPairParcelable;
import adsutil.AdsLog;
import app.ads.util.AdsUtil;

import app.emoji.MetadataTable;
import app.errors.RemoteCallException;
import app.extractors.VersionReader;
import app.prefs.AppSettings;
import app.futures.CancellationFuture;
import app.futures.CompleterFuture;
import app.futures.FutureCompleter;
import app.futures.FutureResolver;
import app.maps.CreatorProxy;
import app.misc.DialogStyler;
import app.modules.ModuleLoader;
import prefs.PrefsUtil;
import app.parcels.ParcelWriter;
import app.playservices.PlayServicesUtil;
import app.playservices.ServicesNotAvailableException;
import app.text.TextJoiner;
import app.versions.VersionEntry;
import app.work.WorkerCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.ju;
import com.google.android.gms.internal.ads.ma;
import com.google.android.gms.internal.ads.ng;
import com.google.android.gms.internal.ads.po;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Settings.Flash;
import com.tordelix.tzevaadom.Settings.Instruction;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.UnsafeLazyImpl;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers need no instance; instances exist only to carry the listener and mode used by
 * updateToggle.
 */
public final class AppUtils {
    /**
     * Process-wide singleton, set once by getSharedClient under the class lock; after that, every
     * call returns it whatever context or intent is passed.
     */
    public static SharedClient sharedHelper;
    /**
     * Cache filled by getMapsModuleContext. A null result is stored but the null check there
     * treats it as absent, so a failed load is tried again on the next call.
     */
    public static Context mapsContext;
    /**
     * Set by loadMapsCreator before its initializing transaction, so it stays set even if that
     * transaction throws.
     */
    public static CreatorProxy mapsCreator;
    /**
     * Chooses the branch in updateToggle and therefore the concrete type that listener must have.
     * Values 0 to 3 have their own branches; any other value takes the last one.
     */
    public final int mode;
    public final Preference.OnPreferenceChangeListener listener;

    public AppUtils(Preference.OnPreferenceChangeListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Returns "unspecified" only when the info or its extras are null; if the extras exist but
     * lack the key, the result is null.
     */
    public static String getQueryInfoType(AdRequestInfo adRequestInfo) {
        BaseBundle bundle;
        return (adRequestInfo == null || (bundle = adRequestInfo.extras) == null) ? "unspecified" : bundle.getString("query_info_type");
    }

    public static int getRequesterType(Bundle bundle) {
        // Extras nested under the adapter key replace the outer bundle when present, so the type
        // is read from the nested bundle first.
        Bundle adapterBundle = bundle.getBundle("com.google.ads.mediation.admob.AdMobAdapter");
        if (adapterBundle != null) {
            bundle = adapterBundle;
        }
        String string = bundle.getString("query_info_type");
        if (!TextUtils.isEmpty(string)) {
            // The numbering skips 2, which is reserved for the no-match case: "requester_type_0"
            // gives 1, "requester_type_1" gives 3, and so on up to "requester_type_8" giving 10.
            switch (string) {
                case "requester_type_0":
                    return 1;
                case "requester_type_1":
                    return 3;
                case "requester_type_2":
                    return 4;
                case "requester_type_3":
                    return 5;
                case "requester_type_4":
                    return 6;
                case "requester_type_5":
                    return 7;
                case "requester_type_6":
                    return 8;
                case "requester_type_7":
                    return 9;
                case "requester_type_8":
                    return 10;
            }
        }
        // Null, empty or unrecognised strings all end here.
        return 2;
    }

    /**
     * The reader must be positioned at the start of an object; the whole object, including nested
     * values, is consumed through its matching end. Mutually recursive with readJsonArray.
     */
    public static JSONObject readJsonObject(JsonReader jsonReader) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                JsonToken token = jsonReader.peek();
                if (JsonToken.BEGIN_ARRAY.equals(token)) {
                    jsonObject.put(name, readJsonArray(jsonReader));
                } else if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    jsonObject.put(name, readJsonObject(jsonReader));
                } else if (JsonToken.BOOLEAN.equals(token)) {
                    jsonObject.put(name, jsonReader.nextBoolean());
                } else if (JsonToken.NUMBER.equals(token)) {
                    // Every number is read as a double, so an integer 5 in the input is stored as
                    // 5.0.
                    jsonObject.put(name, jsonReader.nextDouble());
                } else {
                    // A JSON null, or any token other than the handled ones, ends the read with an
                    // IllegalStateException that leaves through the catch below.
                    if (!JsonToken.STRING.equals(token)) {
                        throw new IllegalStateException("unexpected json token: " + String.valueOf(token));
                    }
                    jsonObject.put(name, jsonReader.nextString());
                }
            }
            jsonReader.endObject();
            return jsonObject;
        } catch (Throwable thrown) {
            // Rethrows IOException and runtime errors alike without wrapping them and without
            // declaring a checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Array counterpart of readJsonObject, with the same token handling. Numbers become doubles
     * and null elements throw.
     */
    public static JSONArray readJsonArray(JsonReader jsonReader) {
        try {
            JSONArray jsonArray = new JSONArray();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek();
                if (JsonToken.BEGIN_ARRAY.equals(token)) {
                    jsonArray.put(readJsonArray(jsonReader));
                } else if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    jsonArray.put(readJsonObject(jsonReader));
                } else if (JsonToken.BOOLEAN.equals(token)) {
                    jsonArray.put(jsonReader.nextBoolean());
                } else if (JsonToken.NUMBER.equals(token)) {
                    jsonArray.put(jsonReader.nextDouble());
                } else {
                    if (!JsonToken.STRING.equals(token)) {
                        throw new IllegalStateException("unexpected json token: " + String.valueOf(token));
                    }
                    jsonArray.put(jsonReader.nextString());
                }
            }
            jsonReader.endArray();
            return jsonArray;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing unless the boolean stored under ma.Q7 in the registry flags is true. Otherwise
     * it hands the event, name and pairs to ng.a.execute inside a MultiTaskRunnable built with
     * selector 2, so the caller does not wait for the work.
     */
    public static void logEventIfEnabled(po adEvent, String eventName, Pair... pairs) {
        if (((Boolean) AdsClientRegistry.instance.flags.get(ma.Q7)).booleanValue()) {
            ng.a.execute(new MultiTaskRunnable(2, adEvent, eventName, pairs));
        }
    }

    /**
     * Writes the object's keys in iteration order and recurses through writeJsonArray for nested
     * values. A JSONException, whether raised by get or by an unsupported value, is wrapped in an
     * IOException.
     */
    public static void writeJsonObject(JsonWriter jsonWriter, JSONObject jsonObject) throws IOException {
        try {
            jsonWriter.beginObject();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object value = jsonObject.get(next);
                if (value instanceof String) {
                    jsonWriter.name(next).value((String) value);
                } else if (value instanceof Number) {
                    jsonWriter.name(next).value((Number) value);
                } else if (value instanceof Boolean) {
                    jsonWriter.name(next).value(((Boolean) value).booleanValue());
                } else if (value instanceof JSONObject) {
                    writeJsonObject(jsonWriter.name(next), (JSONObject) value);
                } else {
                    // Any other value, including JSONObject.NULL, is rejected with a message
                    // instead of being written as null.
                    if (!(value instanceof JSONArray)) {
                        String valueText = String.valueOf(value);
                        // The 23 reserved chars match the length of the "unable to write field: "
                        // prefix.
                        StringBuilder builder = new StringBuilder(valueText.length() + 23);
                        builder.append("unable to write field: ");
                        builder.append(valueText);
                        throw new JSONException(builder.toString());
                    }
                    writeJsonArray(jsonWriter.name(next), (JSONArray) value);
                }
            }
            jsonWriter.endObject();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Worked cases: flag s set gives 2 whatever the other data; no pair and no string gives 1;
     * only the pair gives 3; only the string gives 4; both give 5.
     */
    public static int getRequestType(ju adRequest) {
        int requestType;
        if (adRequest.s) {
            requestType = 2;
        } else {
            AdRequestInfo adRequestInfo = adRequest.d;
            StringPairParcelable stringPair = adRequestInfo.stringPair;
            String extraString = adRequestInfo.extraString;
            if (stringPair == null && extraString == null) {
                requestType = 1;
            } else {
                requestType = (stringPair == null || extraString == null) ? stringPair != null ? 3 : 4 : 5;
            }
        }
        return requestType;
    }

    /**
     * Array counterpart of writeJsonObject. Elements are written without names, and it raises the
     * same error for unsupported values.
     */
    public static void writeJsonArray(JsonWriter jsonWriter, JSONArray jsonArray) throws IOException {
        try {
            jsonWriter.beginArray();
            for (int index = 0; index < jsonArray.length(); index++) {
                Object value = jsonArray.get(index);
                if (value instanceof String) {
                    jsonWriter.value((String) value);
                } else if (value instanceof Number) {
                    jsonWriter.value((Number) value);
                } else if (value instanceof Boolean) {
                    jsonWriter.value(((Boolean) value).booleanValue());
                } else if (value instanceof JSONObject) {
                    writeJsonObject(jsonWriter, (JSONObject) value);
                } else {
                    if (!(value instanceof JSONArray)) {
                        String valueText = String.valueOf(value);
                        StringBuilder builder = new StringBuilder(valueText.length() + 23);
                        builder.append("unable to write field: ");
                        builder.append(valueText);
                        throw new JSONException(builder.toString());
                    }
                    writeJsonArray(jsonWriter, (JSONArray) value);
                }
            }
            jsonWriter.endArray();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A missing key, or a key holding something that is not an object, makes getJSONObject throw;
     * a fresh empty object then replaces that value and is returned, so later writes to it land in
     * the parent.
     */
    public static JSONObject getOrCreateJsonObject(String key, JSONObject jsonObject) throws JSONException {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException unused) {
            JSONObject created = new JSONObject();
            jsonObject.put(key, created);
            return created;
        }
    }

    /**
     * Converts recursively; nested objects become nested Bundles. Null input gives null, and
     * values of unsupported types are logged and left out instead of failing the conversion.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        Bundle bundle = new Bundle();
        while (keys.hasNext()) {
            String next = keys.next();
            Object value = jsonObject.opt(next);
            if (value != null) {
                // Integer, Long and Double stay distinct Bundle types, so the JSON number 5 parsed
                // as Integer is read back with getInt, not getDouble.
                if (value instanceof Boolean) {
                    bundle.putBoolean(next, ((Boolean) value).booleanValue());
                } else if (value instanceof Double) {
                    bundle.putDouble(next, ((Double) value).doubleValue());
                } else if (value instanceof Integer) {
                    bundle.putInt(next, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    bundle.putLong(next, ((Long) value).longValue());
                } else if (value instanceof String) {
                    bundle.putString(next, (String) value);
                } else {
                    if (value instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) value;
                        // Empty arrays are dropped without a warning, so the key is simply absent
                        // from the result.
                        if (jsonArray.length() != 0) {
                            int length = jsonArray.length();
                            // First non-null element decides the array type.
                            Object firstElement = null;
                            // Leading nulls are skipped; for [null, 3, "x"] the element 3 makes
                            // the whole array a double array.
                            for (int index = 0; firstElement == null && index < length; index++) {
                                firstElement = jsonArray.isNull(index) ? null : jsonArray.opt(index);
                            }
                            // An array made up entirely of nulls is logged and left out.
                            if (firstElement == null) {
                                String keyText = String.valueOf(next);
                                int logLevel = AdsUtil.logLevel;
                                AdsLog.warn("Expected JSONArray with at least 1 non-null element for key:".concat(keyText));
                            } else if (firstElement instanceof JSONObject) {
                                Bundle[] bundles = new Bundle[length];
                                for (int index = 0; index < length; index++) {
                                    // Elements that are not objects give null through
                                    // optJSONObject and the null check at the top of jsonToBundle,
                                    // so they appear as null entries.
                                    bundles[index] = !jsonArray.isNull(index) ? jsonToBundle(jsonArray.optJSONObject(index)) : null;
                                }
                                bundle.putParcelableArray(next, bundles);
                            } else if (firstElement instanceof Number) {
                                double[] doubles = new double[jsonArray.length()];
                                for (int index = 0; index < length; index++) {
                                    // optDouble yields NaN for nulls and for elements that cannot
                                    // be parsed as numbers; in the [null, 3, "x"] case the result
                                    // is [NaN, 3.0, NaN].
                                    doubles[index] = jsonArray.optDouble(index);
                                }
                                bundle.putDoubleArray(next, doubles);
                            } else if (firstElement instanceof CharSequence) {
                                String[] strings = new String[length];
                                for (int index = 0; index < length; index++) {
                                    // optString turns non-string elements into their text, so a
                                    // number after a leading string is kept as its string form.
                                    strings[index] = !jsonArray.isNull(index) ? jsonArray.optString(index) : null;
                                }
                                bundle.putStringArray(next, strings);
                            } else if (firstElement instanceof Boolean) {
                                boolean[] booleans = new boolean[length];
                                for (int index = 0; index < length; index++) {
                                    // Elements that are not booleans and cannot be read as one
                                    // become false.
                                    booleans[index] = jsonArray.optBoolean(index);
                                }
                                bundle.putBooleanArray(next, booleans);
                            } else {
                                StringBuilder builder = new StringBuilder("JSONArray with unsupported type ");
                                builder.append(firstElement.getClass().getCanonicalName());
                                builder.append(" for key:");
                                builder.append(next);
                                int logLevel = AdsUtil.logLevel;
                                AdsLog.warn(builder.toString());
                            }
                        }
                    } else if (value instanceof JSONObject) {
                        bundle.putBundle(next, jsonToBundle((JSONObject) value));
                    } else {
                        // Reached for JSONObject.NULL and any other value type that the branches
                        // above do not handle.
                        String keyText = String.valueOf(next);
                        int logLevel = AdsUtil.logLevel;
                        AdsLog.warn("Unsupported type for key:".concat(keyText));
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Null input gives null. A write failure is logged and also gives null instead of a partial
     * string.
     */
    public static String toJsonString(du jsonHolder) {
        String string = null;
        if (jsonHolder != null) {
            StringWriter stringWriter = new StringWriter();
            try {
                JsonWriter jsonWriter = new JsonWriter(stringWriter);
                // Serializes the holder through the du branch of writeValue, which writes its d
                // field as an object.
                writeValue(jsonWriter, jsonHolder);
                jsonWriter.close();
            } catch (IOException e) {
                int logLevel = AdsUtil.logLevel;
                AdsLog.error("Error when writing JSON.", e);
                return null;
            }
            string = stringWriter.toString();
        }
        return string;
    }

    /**
     * Recursive serializer for plain Java values. Maps become objects, lists become arrays, and
     * null or any unrecognised type is written as JSON null instead of throwing.
     */
    public static void writeValue(JsonWriter jsonWriter, Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        if (value instanceof Number) {
            jsonWriter.value((Number) value);
            return;
        }
        if (value instanceof Boolean) {
            jsonWriter.value(((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof String) {
            jsonWriter.value((String) value);
            return;
        }
        if (value instanceof du) {
            writeJsonObject(jsonWriter, ((du) value).d);
            return;
        }
        if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                Object key = entry.getKey();
                // Entries with non-String keys are skipped entirely, and their values are not
                // written.
                if (key instanceof String) {
                    Object entryValue = entry.getValue();
                    writeValue(jsonWriter.name((String) key), entryValue);
                }
            }
            jsonWriter.endObject();
            return;
        }
        if (value instanceof List) {
            jsonWriter.beginArray();
            Iterator iterator = ((List) value).iterator();
            while (iterator.hasNext()) {
                writeValue(jsonWriter, iterator.next());
            }
            jsonWriter.endArray();
            return;
        }
        jsonWriter.nullValue();
    }

    /**
     * Follows every path element except the last one and returns the object that should hold the
     * final key. For path {"a","b","c"} the result is obj.a.b. An empty or one-element path
     * returns the input unchanged, and a missing step gives null.
     */
    public static JSONObject getNestedJsonObject(JSONObject jsonObject, String[] path) {
        for (int index = 0; index < path.length - 1; index++) {
            if (jsonObject == null) {
                return null;
            }
            jsonObject = jsonObject.optJSONObject(path[index]);
        }
        return jsonObject;
    }

    /**
     * Compares array[offset] to array[offset + length - 1] element by element with null-safe
     * equality. A size mismatch with the list returns false before any element is read.
     */
    public static final boolean sliceEquals(Object[] array, int offset, int length, List list) {
        if (length != list.size()) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            if (!Intrinsics.areEqual(array[offset + index], list.get(index))) {
                return false;
            }
        }
        return true;
    }

    public static final String sliceToString(Object[] array, int offset, int length, ListBuilder thisCollection) {
        // Reserves about three chars per element plus the two brackets; the builder grows past
        // that if needed.
        StringBuilder builder = new StringBuilder((length * 3) + 2);
        builder.append("[");
        for (int index = 0; index < length; index++) {
            if (index > 0) {
                builder.append(", ");
            }
            Object element = array[offset + index];
            // An element that is the collection itself prints as a placeholder, which keeps
            // toString from recursing forever. For example, ["a", self] gives "[a, (this
            // Collection)]".
            if (element == thisCollection) {
                builder.append("(this Collection)");
            } else {
                builder.append(element);
            }
        }
        builder.append("]");
        String string = builder.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * Builds a U2.b_2 that lists VersionEntry as its provided key, has no dependencies, and whose
     * factory is a WorkerCallback with selector 3 holding the given name and version.
     */
    public static U2.b_2 buildComponent(String name, String version) {
        VersionEntry versionEntry = new VersionEntry(name, version);
        HashSet hashSet = new HashSet();
        new HashSet();
        new HashSet();
        hashSet.add(U2.DependencyKey.of(VersionEntry.class));
        WorkerCallback workerCallback = new WorkerCallback(3, versionEntry);
        HashSet providedInterfaces = new HashSet(hashSet);
        new HashSet();
        return new U2.b_2(null, providedInterfaces, new HashSet(), 0, 1, workerCallback, new HashSet());
    }

    /**
     * Builds text such as "Today, at 14:30 (2 hours)". The word tables are rebuilt on every call,
     * and an unknown language code falls back to the "he" table.
     */
    public static String formatDayTime(String language, boolean isToday, boolean isTomorrow, String time, long minutes) {
        HashMap map = new HashMap();
        HashMap hebrew = new HashMap();
        hebrew.put("today", "היום");
        hebrew.put("tomorrow", "מחר");
        hebrew.put("at", "בשעה");
        hebrew.put("minute", "דקה");
        hebrew.put("minutes", "דקות");
        hebrew.put("hour", "שעה");
        hebrew.put("hours", "שעות");
        map.put("he", hebrew);
        HashMap english = new HashMap();
        english.put("today", "Today");
        english.put("tomorrow", "Tomorrow");
        english.put("at", "at");
        english.put("minute", "minute");
        english.put("minutes", "minutes");
        english.put("hour", "hour");
        english.put("hours", "hours");
        map.put("en", english);
        HashMap arabic = new HashMap();
        arabic.put("today", "اليوم");
        arabic.put("tomorrow", "غداً");
        arabic.put("at", "في الساعة");
        arabic.put("minute", "دقيقة");
        arabic.put("minutes", "دقائق");
        arabic.put("hour", "ساعة");
        arabic.put("hours", "ساعات");
        map.put("ar", arabic);
        HashMap spanish = new HashMap();
        spanish.put("today", "Hoy");
        spanish.put("tomorrow", "Mañana");
        spanish.put("at", "a las");
        spanish.put("minute", "minuto");
        spanish.put("minutes", "minutos");
        spanish.put("hour", "hora");
        spanish.put("hours", "horas");
        map.put("es", spanish);
        HashMap russian = new HashMap();
        russian.put("today", "Сегодня");
        russian.put("tomorrow", "Завтра");
        russian.put("at", "в");
        russian.put("minute", "минута");
        russian.put("minutes", "минут");
        russian.put("hour", "час");
        russian.put("hours", "часов");
        map.put("ru", russian);
        Map words = (Map) map.get(language);
        if (words == null) {
            words = (Map) map.get("he");
        }
        // When neither flag is set the day is empty, so the result starts with the separator, for
        // example ", at 14:30 (5 minutes)".
        String day = isToday ? (String) words.get("today") : isTomorrow ? (String) words.get("tomorrow") : "";
        String duration;
        if (minutes < 60) {
            // Values below one minute, including zero and negatives, are shown as a single minute.
            long roundedMinutes = Math.max(1L, minutes);
            duration = roundedMinutes == 1 ? (String) words.get("minute") : roundedMinutes + " " + ((String) words.get("minutes"));
        } else {
            // Hours are rounded up: 60 minutes gives 1 and the singular word, while 61 gives
            // ceil(1.0167) = 2 and "2 hours".
            long hours = (long) Math.ceil(minutes / 60.0d);
            duration = hours == 1 ? (String) words.get("hour") : hours + " " + ((String) words.get("hours"));
        }
        // Arabic differs only in the comma character. A null language falls back on the map lookup
        // but then throws NullPointerException here.
        if (language.equals("ar")) {
            StringBuilder builder = new StringBuilder();
            builder.append(day);
            builder.append("، ");
            builder.append((String) words.get("at")).append(" ").append(time).append(" (");
            return builder.append(duration).append(")").toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(day);
        builder.append(", ");
        builder.append((String) words.get("at")).append(" ").append(time).append(" (");
        return builder.append(duration).append(")").toString();
    }

    /**
     * Like buildComponent, but the component depends on Context and is produced by an
     * IndexedFactory with selector 8 that wraps the given reader.
     */
    public static U2.b_2 buildContextComponent(String name, VersionReader versionReader) {
        HashSet hashSet = new HashSet();
        new HashSet();
        new HashSet();
        hashSet.add(U2.DependencyKey.of(VersionEntry.class));
        for (Class cls : new Class[0]) {
            AppSettings.checkNotNull(cls, "Null interface");
            hashSet.add(U2.DependencyKey.of(cls));
        }
        U2.j_2 contextDependency = U2.j_2.a(Context.class);
        // Guard that rejects a component listing among its provided keys the same key it depends
        // on.
        if (hashSet.contains(contextDependency.a)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        IndexedFactory factory = new IndexedFactory(name, 8, versionReader);
        HashSet providedInterfaces = new HashSet(hashSet);
        HashSet dependencies = new HashSet();
        dependencies.add(contextDependency);
        new HashSet();
        return new U2.b_2(null, providedInterfaces, new HashSet(dependencies), 0, 1, factory, new HashSet());
    }

    /**
     * Each element is Integer seconds since the epoch, formatted as dd/MM/yyyy in the default time
     * zone. Repeated days appear once, in first-seen order, joined with " - ". An empty list gives
     * "".
     */
    public static String formatDates(ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        ArrayList dates = new ArrayList();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            int seconds = ((Integer) iterator.next()).intValue();
            // Multiplying by the long 1000L widens before multiplying, so large second values do
            // not overflow int.
            String date = dateFormat.format(new Date(seconds * 1000L));
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        return TextUtils.join(" - ", dates);
    }

    /**
     * Links a new completer and its future in both directions before handing the completer to the
     * resolver. The returned future is then completed through that completer, or here if attaching
     * fails.
     */
    public static CompleterFuture executeTask(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new CancellationFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The resolver's class is the default tag; a non-null value returned by attachCompleter
        // replaces it.
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            // Exceptions from attachCompleter do not reach the caller; they complete the returned
            // future exceptionally.
            future.delegate.setException(e);
        }
        return future;
    }

    /**
     * Returns the wrapper class for a primitive KClass, for example int gives Integer and void
     * gives Void; non-primitive classes are returned unchanged.
     */
    public static final Class getBoxedClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class javaClass = ((ClassBasedDeclarationContainer) kClass).getJClass();
        return !javaClass.isPrimitive() ? javaClass : switch (javaClass.getName()) {
            case "boolean" -> Boolean.class;
            case "char" -> Character.class;
            case "byte" -> Byte.class;
            case "short" -> Short.class;
            case "int" -> Integer.class;
            case "float" -> Float.class;
            case "long" -> Long.class;
            case "double" -> Double.class;
            case "void" -> Void.class;
            default -> javaClass;
        };
    }

    /**
     * Treats the last list element as the moment to describe, in seconds since the epoch. Codes
     * other than ar, en, es and ru get the default branch.
     */
    public static String formatTimeAgo(Main main, ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            return "";
        }
        int lastSeconds = ((Integer) arrayList.get(arrayList.size() - 1)).intValue();
        Date now = new Date();
        Date lastDate = new Date(lastSeconds * 1000L);
        String languageCode = AppHelpers.getLanguageCode(main);
        // Integer division truncates: 119 seconds ago is 1 minute and takes the singular branch.
        int minutesAgo = (int) ((now.getTime() - lastDate.getTime()) / 60000);
        if (minutesAgo == 0) {
            switch (languageCode) {
                case "ar":
                    return "الان";
                case "en":
                    return "Now";
                case "es":
                    return "Ahora";
                case "ru":
                    return "сейчас";
                default:
                    return "כעת";
            }
        }
        if (minutesAgo == 1) {
            switch (languageCode) {
                case "ar":
                    return "قبل دقيقة";
                case "en":
                    return "a minute ago";
                case "es":
                    return "hace un minuto";
                case "ru":
                    return "минуту назад";
                default:
                    return "לפני דקה";
            }
        }
        if (minutesAgo > 1 && minutesAgo < 60) {
            switch (languageCode) {
                case "ar":
                    return TextJoiner.join(minutesAgo, "قبل ", " دقيقة");
                case "en":
                    return minutesAgo + " minutes ago";
                case "es":
                    return TextJoiner.join(minutesAgo, "hace ", " minutos");
                case "ru":
                    return minutesAgo + " минуты назад";
                default:
                    return TextJoiner.join(minutesAgo, "לפני ", " דקות");
            }
        }
        // 60 to 89 minutes is shown as one hour; from 90 minutes on the decision moves to calendar
        // days.
        if (minutesAgo >= 60 && minutesAgo < 90) {
            switch (languageCode) {
                case "ar":
                    return "قبل ساعة";
                case "en":
                    return "an hour ago";
                case "es":
                    return "hace una hora";
                case "ru":
                    return "час назад";
                default:
                    return "לפני שעה";
            }
        }
        // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so this
        // truncates the last time to its local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastDate);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Days are counted from that midnight. Last at 23:00 with now at 01:00 next day gives 25h
        // / 24h = 1 (yesterday). Last at 08:00 with now at 12:00 the same day gives 0 (today).
        int daysAgo = (int) ((now.getTime() - calendar.getTime().getTime()) / 86400000);
        // Computed before the day checks but used only when the gap is neither 0 nor 1 day.
        String formattedDates = formatDates(arrayList);
        if (daysAgo == 0) {
            switch (languageCode) {
                case "ar":
                    return "اليوم";
                case "en":
                    return "Today";
                case "es":
                    return "Este Dia";
                case "ru":
                    return "C\u0435\u0433\u043e\u0434\u043d\u044f";
                default:
                    return "היום";
            }
        }
        // Gaps of two or more days, or any gap that comes out negative, fall back to the full list
        // of distinct dates.
        if (daysAgo != 1) {
            return formattedDates;
        }
        switch (languageCode) {
            case "ar":
                return "أمس";
            case "en":
                return "Yesterday";
            case "es":
                return "Ayer";
            case "ru":
                return "Вчера";
            default:
                return "אתמול";
        }
    }

    /**
     * Formats the first and last elements, in seconds, as HH:mm, for example "14:02-14:05". The
     * same minute at both ends gives a single time, and an empty list gives "".
     */
    public static String formatTimeRange(ArrayList arrayList) {
        if (arrayList.isEmpty()) {
            return "";
        }
        int firstSeconds = ((Integer) arrayList.get(0)).intValue();
        int lastSeconds = ((Integer) arrayList.get(arrayList.size() - 1)).intValue();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String start = timeFormat.format(new Date(firstSeconds * 1000L));
        String end = timeFormat.format(new Date(lastSeconds * 1000L));
        return !start.equals(end) ? start + "-" + end : start;
    }

    /**
     * Looks up every known feature with this exact name. An unknown name throws, and a feature
     * counts as enabled if any match is supported by the framework or by the WebView.
     */
    public static boolean isFeatureEnabled(String featureName) {
        WebFeatureFlag defaultFlag = WebFeatureFlags.DEFAULT;
        Collection collection = Collections.unmodifiableSet(WebFeature.values);
        HashSet matching = new HashSet();
        for (Feature feature : (Collection<Feature>) collection) {
            if (((WebFeature) feature).name.equals(featureName)) {
                matching.add(feature);
            }
        }
        if (matching.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(featureName));
        }
        for (Feature feature : (HashSet<Feature>) matching) {
            WebFeature webFeature = (WebFeature) feature;
            if (webFeature.isSupportedByFramework() || webFeature.isSupportedByWebView()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The initializer runs on first access to the value and is not synchronized, so concurrent
     * first access may run it more than once.
     */
    public static Lazy createProvider(Function0 initializer) {
        return new UnsafeLazyImpl(initializer);
    }

    /**
     * Works on a duplicate so the caller's buffer position and byte order are not changed. Reads a
     * table directory, finds the meta table, then finds its emoji data entry, and returns a
     * MetadataTable pointing into that data.
     */
    public static MetadataTable readMetadataBox(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer buffer = mappedByteBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // The 16-bit count is masked to an unsigned value; more than 100 tables is rejected as not
        // a valid header.
        int tableCount = buffer.getShort() & 65535;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        int tagIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        // Each directory record is 16 bytes: tag, 4 skipped bytes, 32-bit offset, 4 skipped bytes.
        // The loop stops at the meta tag with its offset, or ends with -1.
        while (true) {
            if (tableIndex >= tableCount) {
                metaOffset = -1;
                break;
            }
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            // Offsets are masked to an unsigned long, so values above Integer.MAX_VALUE do not
            // become negative.
            metaOffset = buffer.getInt() & 4294967295L;
            ((Buffer) buffer).position(buffer.position() + 4);
            // 'meta' table tag
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        if (metaOffset != -1) {
            // Moves to the absolute start of the meta table; the 12 bytes skipped next come before
            // its entry count.
            int skip = (int) (metaOffset - buffer.position());
            ((Buffer) buffer).position(buffer.position() + skip);
            ((Buffer) buffer).position(buffer.position() + 12);
            long tagCount = buffer.getInt() & 4294967295L;
            while (tagIndex < tagCount) {
                int tag = buffer.getInt();
                // Each entry holds tag, offset and length; the length is read only to advance past
                // it.
                long dataOffset = buffer.getInt() & 4294967295L;
                buffer.getInt();
                // 'Emji' and 'emji' data tags
                if (1164798569 != tag && 1701669481 != tag) {
                    tagIndex++;
                    continue;
                }
                ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                MetadataTable table = new MetadataTable();
                // The embedded block is little-endian, unlike the big-endian directory read above.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // The block starts with an offset to its root table. The root's first int is the
                // signed distance back to its vtable, whose first short is the vtable size.
                int rootOffset = buffer.getInt(buffer.position());
                int tablePosition = buffer.position() + rootOffset;
                table.buffer = buffer;
                table.position = tablePosition;
                int vtableStart = table.vtableStart = tablePosition - buffer.getInt(tablePosition);
                table.vtableSize = ((ByteBuffer) table.buffer).getShort(vtableStart);
                return table;
            }
        }
        // Reached when no meta table exists or it has no matching data entry.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Nulls the half-open range [fromIndex, toIndex); when fromIndex is not below toIndex nothing
     * changes.
     */
    public static final void clearRange(Object[] array, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        while (fromIndex < toIndex) {
            array[fromIndex] = null;
            fromIndex++;
        }
    }

    /**
     * Shows a dialog with a single OK button that cannot be dismissed by cancelling. If building,
     * showing or styling it throws, a long toast shows "title - text" instead.
     */
    public static void showAlertDialog(String title, String text, Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(text);
        builder.setPositiveButton(R.string.ok, onClickListener).setCancelable(false);
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Styling runs after show, so a failure here can leave the dialog visible and also
            // show the toast.
            DialogStyler.applyTheme(alertDialog, context);
        } catch (Exception unused) {
            Toast.makeText(context, title + " - " + text, Toast.LENGTH_LONG).show();
        }
    }

    public static int dpToPx(Activity activity, int dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) ((dp * activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static synchronized ClientApi getSharedClient(Context context, Intent intent) {
        if (sharedHelper == null) {
            // Keeps the application context instead of the caller's context, since the singleton
            // outlives the caller.
            SharedClient client = new SharedClient(context.getApplicationContext(), intent);
            client.handler = new ClientHandler(client);
            // Registers the new client in its owner's client list before publishing it in the
            // static field.
            client.owner.clients.add(client);
            sharedHelper = client;
        }
        return sharedHelper;
    }

    /**
     * Calls the no-argument constructor. Instantiation and access failures become
     * IllegalStateException naming the class.
     */
    public static Object instantiate(Class cls) {
        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            String className = String.valueOf(cls.getName());
            throw new IllegalStateException(className.length() != 0 ? "Unable to instantiate the dynamic class ".concat(className) : new String("Unable to instantiate the dynamic class "));
        } catch (IllegalAccessException e) {
            String className = String.valueOf(cls.getName());
            throw new IllegalStateException(className.length() != 0 ? "Unable to call the default constructor of ".concat(className) : new String("Unable to call the default constructor of "));
        }
    }

    /**
     * Appends every element of the array as a string to the given list, or to a new list when it
     * is null; a null array leaves the list as is. A JSONException is rethrown unchecked.
     */
    public static List appendStrings(JSONArray jsonArray, ArrayList arrayList) {
        try {
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    arrayList.add(jsonArray.getString(index));
                }
            }
            return arrayList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the cached proxy when present. Otherwise it checks service availability, loads the
     * creator class through the module's class loader, caches the proxy, and sends one
     * initializing call carrying the module resources.
     */
    public static CreatorProxy loadMapsCreator(Context context) throws ServicesNotAvailableException {
        Checks.checkNotNull(context);
        CreatorProxy creator = mapsCreator;
        if (creator != null) {
            return creator;
        }
        AtomicBoolean availabilityChecked = PlayServicesUtil.availabilityChecked;
        int availability = PlayServicesUtil.checkAvailability(context, 13400000);
        // A non-zero availability code is passed into the thrown exception.
        if (availability != 0) {
            throw new ServicesNotAvailableException(availability);
        }
        Log.i("g", "Making Creator dynamically");
        ClassLoader classLoader = getMapsModuleContext(context).getClassLoader();
        try {
            Checks.checkNotNull(classLoader);
            // The loaded implementation is used as a binder. A local interface that is already a
            // CreatorProxy is reused; otherwise a new proxy is built around the binder.
            IBinder binder = (IBinder) instantiate(classLoader.loadClass("com.google.android.gms.maps.internal.CreatorImpl"));
            CreatorProxy proxy = null;
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");
                if (localInterface instanceof CreatorProxy) {
                    proxy = (CreatorProxy) localInterface;
                } else {
                    proxy = new CreatorProxy(binder, "com.google.android.gms.maps.internal.ICreator", 4);
                }
            }
            mapsCreator = proxy;
            try {
                Resources resources = getMapsModuleContext(context).getResources();
                BinderWrapper wrapper = new BinderWrapper(resources);
                // Parcel layout for transaction code 6: the wrapped module resources as a binder,
                // then a version int.
                Parcel parcel = proxy.obtainParcel();
                ParcelWriter.writeBinder(parcel, wrapper);
                parcel.writeInt(12451000);
                proxy.transact(parcel, 6);
                return mapsCreator;
            } catch (RemoteException e) {
                // Remote failures become unchecked RemoteCallException; the proxy cached above
                // remains in place.
                throw new RemoteCallException(e);
            }
        } catch (ClassNotFoundException e) {
            String className = String.valueOf("com.google.android.gms.maps.internal.CreatorImpl");
            throw new IllegalStateException(className.length() != 0 ? "Unable to find dynamic class ".concat(className) : new String("Unable to find dynamic class "));
        }
    }

    public static int getScreenHeightPx(Activity activity) {
        // Converts the configuration's screen height from dp to pixels with the same rounding as
        // dpToPx.
        return dpToPx(activity, activity.getResources().getConfiguration().screenHeightDp);
    }

    /**
     * Prefers the remote maps module. On any failure it logs and falls back to the services
     * package context, and ends with null if that package is not installed.
     */
    public static Context getMapsModuleContext(Context context) {
        Context moduleContext;
        Context cached = mapsContext;
        if (cached != null) {
            return cached;
        }
        try {
            moduleContext = ModuleLoader.load(context, ModuleLoader.PREFER_REMOTE, "com.google.android.gms.maps_dynamite").moduleContext;
        } catch (Exception e) {
            Log.e("g", "Failed to load maps module, use legacy", e);
            AtomicBoolean availabilityChecked = PlayServicesUtil.availabilityChecked;
            try {
                moduleContext = context.createPackageContext("com.google.android.gms", 3);
            } catch (PackageManager.NameNotFoundException unused) {
                moduleContext = null;
            }
        }
        mapsContext = moduleContext;
        return moduleContext;
    }

    public static String normalizeRequesterType(String requesterType) {
        if (TextUtils.isEmpty(requesterType)) {
            return "unspecified";
        }
        switch (requesterType) {
            case "requester_type_0":
                return "0";
            case "requester_type_1":
                return "1";
            case "requester_type_2":
                return "2";
            case "requester_type_3":
                return "3";
            case "requester_type_4":
                return "4";
            case "requester_type_5":
                return "5";
            case "requester_type_6":
                return "6";
            case "requester_type_7":
                return "7";
            case "requester_type_8":
                return "8";
            default:
                return requesterType;
        }
    }

    /**
     * Reads an array and keeps each element as a string. JsonReader.nextString also accepts
     * numbers and returns their text, while nested values or nulls throw and are rethrown
     * unchecked.
     */
    public static ArrayList readStringList(JsonReader jsonReader) {
        try {
            ArrayList arrayList = new ArrayList();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                arrayList.add(jsonReader.nextString());
            }
            jsonReader.endArray();
            return arrayList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the checked state of the switch on the screen chosen by mode, if that switch exists,
     * and always stores the value under that screen's preference key. The listener's concrete type
     * must match the mode, or the cast throws ClassCastException.
     */
    public final void updateToggle(boolean checked) {
        switch (this.mode) {
            case 0:
                SettingsPreferenceListener buttonListener = (SettingsPreferenceListener) this.listener;
                TwoStatePreference twoStatePreference = ((Flash) buttonListener.host).flashSwitchPreference;
                // The switch may be null, for example before the screen has bound it; the stored
                // preference is still written in that case.
                if (twoStatePreference != null) {
                    twoStatePreference.setChecked(checked);
                }
                Context context = (Flash) buttonListener.host;
                PrefsUtil.putBoolean(context, context.getString(R.string.flash_reading_key), checked);
                return;
            case 1:
                GeneralPreferenceListener buttonListener2 = (GeneralPreferenceListener) this.listener;
                TwoStatePreference twoStatePreference2 = buttonListener2.general.readingFilePreference;
                if (twoStatePreference2 != null) {
                    twoStatePreference2.setChecked(checked);
                }
                Context context2 = buttonListener2.general;
                PrefsUtil.putBoolean(context2, context2.getString(R.string.pref_reading_file), checked);
                return;
            case 2:
                SettingsPreferenceListener buttonListener3 = (SettingsPreferenceListener) this.listener;
                TwoStatePreference twoStatePreference3 = ((Instruction) buttonListener3.host).serviceSwitch;
                if (twoStatePreference3 != null) {
                    twoStatePreference3.setChecked(checked);
                }
                Context context3 = (Instruction) buttonListener3.host;
                PrefsUtil.putBoolean(context3, context3.getString(R.string.setting_instruction_city_cb), checked);
                return;
            case 3:
                LocationPreferenceListener buttonListener4 = (LocationPreferenceListener) this.listener;
                TwoStatePreference twoStatePreference4 = buttonListener4.settings.serviceSwitch;
                if (twoStatePreference4 != null) {
                    twoStatePreference4.setChecked(checked);
                }
                Context context4 = buttonListener4.settings;
                PrefsUtil.putBoolean(context4, context4.getString(R.string.setting_location_city_cb), checked);
                return;
            default:
                SecondaryPreferenceListener buttonListener5 = (SecondaryPreferenceListener) this.listener;
                TwoStatePreference twoStatePreference5 = buttonListener5.screen.serviceSwitch;
                if (twoStatePreference5 != null) {
                    twoStatePreference5.setChecked(checked);
                }
                Context context5 = buttonListener5.screen;
                PrefsUtil.putBoolean(context5, context5.getString(R.string.setting_secondary_city_cb), checked);
                return;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked because of erasure, so the original throwable propagates
        // unchanged. Callers write "throw sneakyThrow(x)" so the compiler treats the call as
        // ending the method; it never returns.
        throw (T) thrown;
    }
}
