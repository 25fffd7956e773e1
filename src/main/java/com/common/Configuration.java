package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import com.dralarix.companion.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in settings read from R.raw.auth_config. A "${name}" in that file is filled from the system
 * property of that name (e.g. "${auth.base}" with the base URL of the sign-in service). Whether the
 * settings changed since a sign-in last accepted them is kept in preferences.
 */
public class Configuration {

    private static final String PREFS_NAME = "config";
    private static final String KEY_LAST_CONFIG = "lastConfig";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private static WeakReference<Configuration> sInstance = new WeakReference<>(null);

    private final SharedPreferences mPrefs;
    private final String mConfigJson;
    private final JSONObject mConfig;

    public static Configuration getInstance(Context context) {
        Configuration config = sInstance.get();
        if (config == null) {
            config = new Configuration(context.getApplicationContext());
            sInstance = new WeakReference<>(config);
        }
        return config;
    }

    private Configuration(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            mConfigJson = fillPlaceholders(new String(out.toByteArray(), StandardCharsets.UTF_8));
            mConfig = new JSONObject(mConfigJson);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("auth_config cannot be read", e);
        }
    }

    private static String fillPlaceholders(String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = System.getProperty(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** True until acceptConfiguration when auth_config (after filling) differs from the accepted one. */
    public boolean hasConfigurationChanged() {
        return !mConfigJson.equals(mPrefs.getString(KEY_LAST_CONFIG, null));
    }

    public void acceptConfiguration() {
        mPrefs.edit().putString(KEY_LAST_CONFIG, mConfigJson).apply();
    }

    public String getClientId() {
        return mConfig.optString("client_id");
    }

    public String getScope() {
        return mConfig.optString("authorization_scope");
    }

    public Uri getRedirectUri() {
        return Uri.parse(mConfig.optString("redirect_uri"));
    }

    public Uri getEndSessionRedirectUri() {
        return Uri.parse(mConfig.optString("end_session_redirect_uri"));
    }

    public AuthorizationServiceConfiguration getServiceConfiguration() {
        return new AuthorizationServiceConfiguration(
                Uri.parse(mConfig.optString("authorization_endpoint_uri")),
                Uri.parse(mConfig.optString("token_endpoint_uri")),
                null,
                Uri.parse(mConfig.optString("end_session_endpoint")));
    }

    /** AppAuth's default builder allows https only; with "https_required": false plain http is allowed too. */
    public ConnectionBuilder getConnectionBuilder() {
        if (mConfig.optBoolean("https_required", true)) {
            return DefaultConnectionBuilder.INSTANCE;
        }
        return uri -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(false);
            return conn;
        };
    }
}
