/*
 * Reads and writes string values in one private SharedPreferences file, opened afresh on each
 * call. Every screen uses the same keys, so a value set by one screen is what the others read.
 */
package Healper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the signed-in user's profile, kept as strings in one SharedPreferences
 * file.
 */
public class ApplicationPreferences {

    private static final String PREF_NAME = "valdenia_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key was never set.
     */
    public static String getValue(String key, Context context) {
        return getValue(key, "", context);
    }

    public static String getValue(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setValue(String key, String value, Context context) {
        // apply() writes to disk in the background, but the new value is visible to getValue at
        // once.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
