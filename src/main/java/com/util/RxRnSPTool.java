package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept for the RN side (encrypted key-value store, network state), in their own file apart
 * from RxSPTool. A missing String reads as "", a missing Boolean as false.
 */
public class RxRnSPTool {

    private static final String FILE = "rn_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
