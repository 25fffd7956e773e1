package com.util;

import android.content.Context;

/**
 * Keeps the sign-in access token for the profile page, encrypted like the other secrets.
 */
public class ProfileUtil {

    private static final String KEY = "AccessToken";

    public static void saveToken(Context context, String token) {
        SecretSaveInPhoneUtil.saveData(context, KEY, token);
    }

    /**
     * "" when no token was saved.
     */
    public static String getToken(Context context) {
        return SecretSaveInPhoneUtil.getData(context, KEY);
    }
}
