package ir.talriza.client;

import android.content.Context;

/**
 * The library's stored settings, in SharedPreferences on AdadScript's application context.
 */
final class DataStorage {

    private static final String PREFERENCES_NAME = "ir.talriza.client";

    static String getString(String key, String defaultValue) {
        return AdadScript.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
