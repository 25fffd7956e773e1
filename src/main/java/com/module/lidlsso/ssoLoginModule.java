/*
 * Exposes single sign-on and web navigation actions to React Native JavaScript under the module
 * name ssoLoginModule. Login starts LoginActivity from the application context. Every other method
 * works through the foreground activity, cast to BleSsoMainActivity, which holds the session and
 * the token. Results go back to JavaScript through callbacks that carry a one-entry WritableMap.
 */
package com.module.lidlsso;

import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dralarix.companion.BleSsoMainActivity;
import com.dralarix.companion.H5WebViewActivity;
import com.dralarix.companion.LoginActivity;
import com.util.ProfileUtil;

public class ssoLoginModule extends ReactContextBaseJavaModule {

    /**
     * Only loginInSSO uses this context directly, because it is the one action that does not go
     * through the foreground activity.
     */
    ReactApplicationContext reactContext;

    public ssoLoginModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules by this exact string, so renaming it
        // breaks every caller.
        return "ssoLoginModule";
    }

    @ReactMethod
    public void loginInSSO(){
        Intent intent = new Intent(reactContext,LoginActivity.class);
        // This is the application context, not an activity, and Android refuses to start an
        // activity from a non-activity context unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void loginOutSSO(){
        // This and every method below assume the foreground activity is a BleSsoMainActivity,
        // since the session and token state live there rather than in this module.
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        bleSSOActivity.endSession();
    }

    @ReactMethod
    public void getAcceessToken(Callback callback){
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        WritableMap writableMap = Arguments.createMap();
        // The callback receives a map whose AccessToken key holds whatever the activity returns,
        // so JavaScript reads result.AccessToken.
        writableMap.putString("AccessToken",bleSSOActivity.getAccessToken());
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void refreshAcceessToken(){
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        bleSSOActivity.refreshAccessToken();
    }

    @ReactMethod
    public void isLoginInAlready(Callback callback){
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        boolean isLoginInAlready = bleSSOActivity.isLoginInAlready();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("isLoginInAlready",isLoginInAlready);
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void getAccessTokenExpirationTime(Callback callback){
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        long time = bleSSOActivity.getAccessTokenExpirationTime();
        WritableMap writableMap = Arguments.createMap();
        // The value is sent as a decimal string because WritableMap has no long setter and a
        // double loses exactness above 2^53, so JavaScript must parse it back.
        writableMap.putString("AccessTokenExpirationTime",String.valueOf(time));
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void go2LidlwebSite(String url){
        BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // The URL opens in a Custom Tab launched from the current activity instead of through a
        // plain ACTION_VIEW intent as in go2browserWebSite.
        customTabsIntent.launchUrl(bleSSOActivity, Uri.parse(url));
    }


    @ReactMethod
    public void go2browserWebSite(String site){
        try {
            BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
            //打开浏览器
            Intent intent = new Intent();
            //系统默认行为，用浏览器打开网页的Activity
            intent.setAction(Intent.ACTION_VIEW);
            //请求浏览的网址
            intent.setData(Uri.parse(site));
            // The URL goes to whichever app handles ACTION_VIEW. Any failure, such as no app being
            // able to open it, is only printed, and JavaScript gets no signal.
            bleSSOActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openUserProfileWeb(){
        try {
            BleSsoMainActivity bleSSOActivity = (BleSsoMainActivity)getCurrentActivity();
            String accessToken = bleSSOActivity.getAccessToken();
            Intent intent = new Intent(getCurrentActivity(), H5WebViewActivity.class);
            intent.putExtra("accessToken",accessToken);
            // The token is attached as the accessToken extra and also saved through ProfileUtil,
            // both before the web activity starts.
            ProfileUtil.saveToken(bleSSOActivity, accessToken);
            getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
