package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (BLE session flags, wrapped file-name and sound keys). A missing String
 * reads as "", a missing Boolean as false.
 */
public class RxSPTool {

    private static final String FILE = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
