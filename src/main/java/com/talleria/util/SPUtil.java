/*
 * Writes a single key/value pair into the app's private preferences file.
 */
package com.talleria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String FILE_NAME = "talleria";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Integers are stored as ints; every other value is stored as its String.valueOf text.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply commits in the background without blocking the caller.
        editor.apply();
    }
}
