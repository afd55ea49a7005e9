/*
 * Typed access to the single private preferences file "app": each get overload reads with the
 * given default, and each put saves with apply, which writes asynchronously while a following get
 * in the same process already sees the new value.
 */
package mobi.rennovik.weather.widget.oppo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one preferences file.
 */
public class PrefsHelper {
    public static final String PREFS = "app";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * The overload is picked by the default's Java type, so a long key needs 0L; passing 0 would
     * call getInt, which throws ClassCastException on a stored long.
     */
    public static long get(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
