/*
 * Debug logging under a caller-chosen tag, where a null message is logged as "null" through
 * String.valueOf, plus a short toast on the given context.
 */
package com.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogDkUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
