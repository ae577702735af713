// Stand-in for the MMKV library (package com.tencent.mmkv): Maven Central serves it, but only with
// native code that does not load on a JVM. Each store is a SharedPreferences file named by its id;
// a Parcelable is kept as its marshalled bytes in Base64.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Unlike MMKV, which implements SharedPreferences and SharedPreferences.Editor, this class offers
 * only the methods below, so it can't be passed where those interfaces are expected.
 */
public class MMKV {
    private static Context appContext;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /**
     * The store's file under the context last initialised, looked up on each use: a store the app
     * keeps open follows a new application (under Robolectric, each test's).
     */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    /** Must come before the first mmkvWithID. Returns the folder the stores live in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // MMKV's own initialize returns its files folder with "/mmkv" appended, but this returns
        // the SharedPreferences folder, where these stores live.
        return appContext.getDataDir().getAbsolutePath() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs().edit().putFloat(key, value).commit();
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        return prefs().edit().putString(key, value).commit();
    }

    /** A null value removes the key. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return prefs().edit().remove(key).commit();
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            String bytes = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            return prefs().edit().putString(key, bytes).commit();
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }

    /**
     * Rebuilt through the class's CREATOR. Nothing stored, or bytes that no longer fit the class,
     * give the default.
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String stored = decodeString(key);
        if (stored == null || tClass == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    /** SharedPreferences-style read, as MMKV offers too. */
    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    public void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }

    public void removeValuesForKeys(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
