/*
 * Adds OpenID Connect sign-in through AppAuth to the BLE main activity and reports each outcome to
 * BleEventQueue as a small hand-built JSON string under an event name. The authorization redirect
 * arrives as a new intent. SsoCheckLogin reads the response or error from it and records it in the
 * AuthStateManager state. It passes any code to exchangeAuthorizationCode, whose token callback
 * queues "loginInResult". refreshAccessToken and endSession are public entry points that end in
 * "refreshAccessTokenResult" or "LoginOutResult", and signOut resets the stored state. onCreate
 * must run first, because it builds the authorization service and state manager the other methods
 * use.
 */
package com.dralarix.companion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.Configuration;
import com.manage.AuthStateManager;
import com.dralarix.companion.rn.BleEventQueue;
import com.util.LogDkUtil;
import com.util.LogUtil;
import com.util.ProfileUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

public class BleSsoMainActivity extends BleMainActivity {
    private static final String TAG = "BleSsoMainActivity";
    private static final String KEY_USER_INFO = "userInfo";
    /**
     * Request code that ties onActivityResult to the end-session flow started in endSession.
     */
    private static final int END_SESSION_REQUEST_CODE = 911;
    /**
     * Built in onCreate with the configuration's connection builder and disposed in onDestroy.
     */
    private AuthorizationService mAuthService;
    private AuthStateManager mStateManager;
    private Configuration mConfiguration;
    private ExecutorService mExecutor;
    private final AtomicReference<JSONObject> mUserInfoJson = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStateManager = AuthStateManager.getInstance(this);
        mExecutor = Executors.newSingleThreadExecutor();
        mConfiguration = Configuration.getInstance(this);


        AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
          .setConnectionBuilder(mConfiguration.getConnectionBuilder())
          .build();
        mAuthService = new AuthorizationService(this, appAuthConfig);
        // When the configuration reports a change and a session is still authorized, the stored
        // authorization is discarded at start-up, so tokens from the earlier setup are not reused.
        if (mConfiguration.hasConfigurationChanged() && mStateManager.getCurrent().isAuthorized()) {
            signOut();
        }
    }


    /**
     * Client authentication comes from the current auth state. If its method is unsupported, the
     * request is dropped after a log, the callback never runs and no result event is queued.
     */
    private void performTokenRequest(
            TokenRequest request,
            AuthorizationService.TokenResponseCallback callback) {
        ClientAuthentication clientAuthentication;
        try {
            clientAuthentication = mStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.d(TAG, "Token request cannot be made," +
                    " client authentication for the token endpoint could not be constructed (%s)", ex);
            return;
        }
        mAuthService.performTokenRequest(
                request,
                clientAuthentication,
                callback);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Log.e(TAG, "onNewINtent执行了" + intent.getDataString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onNewINtent执行了" + e.toString());
        }
        // An intent with the extra LoginCancel=true is reported as loginIn false without touching
        // auth state. Any other intent becomes the activity's intent so SsoCheckLogin can read the
        // redirect from it.
        if(intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("LoginCancel", false )){
            Log.e(TAG, "onNewINtent执行了 loginIn");
            BleEventQueue.enqueue("loginInResult", "{\"loginIn\":\"false\"}");
        }else{
            setIntent(intent);
            SsoCheckLogin();
        }

    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.i(TAG, "super.onStart()");
    }

    private void SsoCheckLogin(){
        try {
            Log.i(TAG, "getIntent()" + getIntent().getDataString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the executor if onDestroy has already shut it down.
        if(mExecutor.isShutdown()){
            mExecutor = Executors.newSingleThreadExecutor();
        }
        // The intent is examined only when the state is unauthorized or the configuration has
        // changed, so an authorized session ignores redirects.
        if (!mStateManager.getCurrent().isAuthorized() || mConfiguration.hasConfigurationChanged()){
            AuthorizationResponse response = AuthorizationResponse.fromIntent(getIntent());
            AuthorizationException ex = AuthorizationException.fromIntent(getIntent());

            // Error-only intents are recorded too, so the state manager keeps the latest
            // authorization error.
            if (response != null || ex != null) {
                mStateManager.updateAfterAuthorization(response, ex);
            }

            // Quotes in the message are escaped so the hand-built JSON stays well formed; a
            // message a"b becomes a\"b.
            if (ex != null) {
                BleEventQueue.enqueue("loginInResult", "{\"loginIn\":\"false\",\"ExceptionMsg\":\"" + ex.toString().replace("\"", "\\\"") + "\"}");
            }
            // Only a response that carries a code leads to a token exchange; its result event
            // comes later from handleCodeExchangeResponse.
            if (response != null && response.authorizationCode != null) {
                mStateManager.updateAfterAuthorization(response, ex);
                exchangeAuthorizationCode(response);
            }
        }

    }

    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                this::handleCodeExchangeResponse);
    }

    private void handleCodeExchangeResponse(
            @Nullable TokenResponse tokenResponse,
            @Nullable AuthorizationException authException) {
        // Success is judged from the state after the update, not from tokenResponse alone. A
        // failure message is the fixed text followed directly by the error code, e.g.
        // "Authorization Code exchange failedinvalid_grant".
        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        if (!mStateManager.getCurrent().isAuthorized()) {
            final String message = "Authorization Code exchange failed"
                    + ((authException != null) ? authException.error : "");

            BleEventQueue.enqueue("loginInResult", "{\"loginIn\":\"false\",\"ExceptionMsg\":\""+message.replace("\"", "\\\"")+"\"}");
        } else {

            BleEventQueue.enqueue("loginInResult", "{\"loginIn\":\"success\"}");
        }
    }

    /**
     * A refresh is tried only when an access token exists. Without one, or when building the
     * request throws, an empty AccessToken is queued so the listener still gets a reply.
     */
    public void refreshAccessToken() {
        try{
            if(mStateManager.getCurrent().getAccessToken() != null){
                performTokenRequest(
                    mStateManager.getCurrent().createTokenRefreshRequest(),
                    this::handleAccessTokenResponse);
            }else{
                // Nothing to refresh: the caller still gets an empty token.
                BleEventQueue.enqueue("refreshAccessTokenResult", "{\"AccessToken\":\"\"}");
            }
            // Only whether a refresh token exists is logged, never its value
            LogUtil.loge("devlogstory","getRefreshToken" + (mStateManager.getCurrent().getRefreshToken() != null));
        }catch(Exception ex){
            Log.i(TAG,"refreshAccessToken Exception" + ex.toString());
            ex.printStackTrace();
            BleEventQueue.enqueue("refreshAccessTokenResult", "{\"AccessToken\":\"\"}");
        }
    }

    private void handleAccessTokenResponse(@Nullable TokenResponse tokenResponse,
                                           @Nullable AuthorizationException authException) {
        // A new access token is saved through ProfileUtil before it is reported, so
        // H5WebViewActivity, which reads the token from ProfileUtil, sees the fresh value.
        mStateManager.updateAfterTokenResponse(tokenResponse, authException);
        if (authException != null){
            LogDkUtil.showToast(this, authException.toString());
        }
        if(tokenResponse != null && tokenResponse.accessToken != null){
            ProfileUtil.saveToken(getApplicationContext(),tokenResponse.accessToken);

            BleEventQueue.enqueue("refreshAccessTokenResult", "{\"AccessToken\":\""+tokenResponse.accessToken.replace("\"", "\\\"")+"\"}");
        }else{
            // On failure the error text is searched for "Refresh token expired". A match gives
            // {"AccessToken":"","RefreshTokenExpired":true}, otherwise just {"AccessToken":""}.
            boolean isRefreshTokenExpired = false;
            if (authException != null){
                try {
                    if(authException.toString().indexOf("Refresh token expired") !=-1){
                        isRefreshTokenExpired = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            BleEventQueue.enqueue("refreshAccessTokenResult", "{\"AccessToken\":\"\"" + (isRefreshTokenExpired?",\"RefreshTokenExpired\":true":"") +"}");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AppAuth service and stops the executor as the activity goes away.
        mAuthService.dispose();
        mExecutor.shutdownNow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for END_SESSION_REQUEST_CODE clears local state. Any other result,
        // including one for another request code, is reported as LoginOut false.
        if (requestCode == END_SESSION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            signOut();
        } else {
            BleEventQueue.enqueue("LoginOutResult", "{\"LoginOut\":\"false\"}");
        }
    }

    /**
     * With no ID token the user counts as already logged out. When the provider has an end-session
     * endpoint, the logout page runs first and onActivityResult finishes it; without one, local
     * state is cleared at once.
     */
    public void endSession() {

        AuthState currentState = mStateManager.getCurrent();
        AuthorizationServiceConfiguration config =
                currentState.getAuthorizationServiceConfiguration();
        if(currentState.getIdToken() == null){
            BleEventQueue.enqueue("LoginOutResult", "{\"LoginOut\":\"LoginOutAlready\"}");
        }else{
        if (config.endSessionEndpoint != null) {
            Intent endSessionIntent = mAuthService.getEndSessionRequestIntent(
                    new EndSessionRequest.Builder(config, currentState.getIdToken(), mConfiguration.getEndSessionRedirectUri())
                            .build()
            );
            startActivityForResult(endSessionIntent, END_SESSION_REQUEST_CODE);
        } else {
            signOut();
        }
        }
    }

    private void signOut() {
        // discard the authorization and token state, but retain the configuration and
        // dynamic client registration (if applicable), to save from retrieving them again.
        AuthState currentState = mStateManager.getCurrent();
        AuthState clearedState =
                new AuthState(currentState.getAuthorizationServiceConfiguration());
        if (currentState.getLastRegistrationResponse() != null) {
            clearedState.update(currentState.getLastRegistrationResponse());
        }
        mStateManager.replace(clearedState);
        // signOut always reports LoginOut true, so the start-up reset in onCreate also sends this
        // event.
        BleEventQueue.enqueue("LoginOutResult", "{\"LoginOut\":\"true\"}");

    }
    public String getAccessToken() {
        return mStateManager.getCurrent().getAccessToken();
    }
    public boolean isLoginInAlready(){
        return mStateManager.getCurrent().isAuthorized();
    }
    /**
     * -1 marks that no access token is held; otherwise the stored expiry from the auth state is
     * returned.
     */
    public long getAccessTokenExpirationTime() {
        AuthState currentState = mStateManager.getCurrent();
        if(currentState.getAccessToken() != null){
            return currentState.getAccessTokenExpirationTime();
        }else{
            return -1;
        }
    }

}
