/*
 * Stores and reads preferences in the private "share_data" file, always as strings via toString,
 * so get returns a String whenever the key exists and the caller's default otherwise, whatever
 * type was put.
 */
package com.example.shunkapos.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /** Stores the value as a String; null removes the key so get() returns the default. */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        String value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        return value != null ? value : defaultObject;
    }
}
