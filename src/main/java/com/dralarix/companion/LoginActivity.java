package com.dralarix.companion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.Configuration;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ResponseTypeValues;

/**
 * Sends the AppAuth authorization request (code flow with PKCE) in the browser and hands what comes
 * back to the main activity's onNewIntent: the AuthorizationResponse or AuthorizationException
 * extras, or "LoginCancel"=true when the user closed the browser. Then it finishes.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    private static final int RC_AUTH = 100;
    private AuthorizationService mAuthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = Configuration.getInstance(this);
        mAuthService = new AuthorizationService(this, new AppAuthConfiguration.Builder()
                .setConnectionBuilder(config.getConnectionBuilder())
                .build());
        if (savedInstanceState != null) {
            return; // the request was sent before the activity was recreated
        }
        try {
            AuthorizationRequest request = new AuthorizationRequest.Builder(
                    config.getServiceConfiguration(),
                    config.getClientId(),
                    ResponseTypeValues.CODE,
                    config.getRedirectUri())
                    .setScope(config.getScope())
                    .build();
            // The state that results from this request belongs to the present settings.
            config.acceptConfiguration();
            startActivityForResult(mAuthService.getAuthorizationRequestIntent(request), RC_AUTH);
        } catch (Exception e) {
            // e.g. no browser on the phone: reported like a cancelled login
            Log.e(TAG, "authorization request failed", e);
            handOver(null, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_AUTH) {
            handOver(data, resultCode == RESULT_CANCELED);
        }
    }

    private void handOver(Intent data, boolean cancelled) {
        Intent intent = new Intent(this, BleSsoAesMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (cancelled) {
            intent.putExtra("LoginCancel", true);
        } else if (data != null && data.getExtras() != null) {
            intent.putExtras(data.getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAuthService.dispose();
    }
}
