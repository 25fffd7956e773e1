/*
 * Keeps one AuthState in memory and mirrors it to a private SharedPreferences file, where it is
 * stored as JSON that KeyStoreUtil encrypts under the PhoneCommonKS alias and HexUtil turns into
 * hex. getCurrent loads the stored state lazily on first use, and replace writes to storage first
 * and then swaps the cached reference. The three update methods fetch the current state, let
 * AuthState apply the response and then go through replace. A ReentrantLock orders every read and
 * write of the preferences, while the cached reference lives in an AtomicReference.
 */
package com.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clj.fastble.utils.HexUtil;
import com.common.KeyAliasName;
import com.util.KeyStoreUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Manages reading and updating an instance of {@link AuthState} in a thread-safe manner, persisting
 * changes to storage. Note that this object does not guarantee that only a single instance exists,
 * but provides a more efficient locking mechanism such that multiple component can safely
 * interact with this class.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";

    /**
     * Held weakly, so once no caller keeps the manager it can be collected, and the next
     * getInstance builds a fresh one that reloads from storage.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<>(null));

    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    /**
     * Null until the first getCurrent or replace; after that it holds the shared object that the
     * update methods mutate.
     */
    private final AtomicReference<AuthState> mCurrentAuthState;
    private final SharedPreferences mPrefs;
    private final ReentrantLock mPrefsLock;

    public static AuthStateManager getInstance(@NonNull Context context) {

        AuthStateManager manager = INSTANCE_REF.get().get();
        if (manager == null) {
            // Only the application context is kept, so the manager holds no reference to the
            // caller's Activity.
            manager = new AuthStateManager(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(manager));
        }
        return manager;
    }

    @AnyThread
    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        mPrefsLock = new ReentrantLock();
        mCurrentAuthState = new AtomicReference<>();
    }

    @AnyThread
    @NonNull
    public AuthState getCurrent() {
        if (mCurrentAuthState.get() != null) {
            return mCurrentAuthState.get();
        }

        AuthState state = readState();
        // If another thread stored a state after the check above, compareAndSet fails and that
        // state is returned instead. Callers then share one object, and this freshly read copy is
        // dropped.
        if (mCurrentAuthState.compareAndSet(null, state)) {
            return state;
        } else {
            return mCurrentAuthState.get();
        }
    }

    @AnyThread
    @NonNull
    public AuthState replace(@NonNull AuthState state) {
        // Storage comes first: if the commit fails, writeState throws before the cached reference
        // is swapped.
        writeState(state);
        mCurrentAuthState.set(state);
        return state;
    }

    @AnyThread
    @NonNull
    public AuthState updateAfterAuthorization(
            @Nullable AuthorizationResponse response,
            @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        // AuthState.update changes the cached object itself, so other holders of getCurrent see
        // the change even before it is written.
        current.update(response, ex);
        return replace(current);
    }

    @AnyThread
    @NonNull
    public AuthState updateAfterTokenResponse(
            @Nullable TokenResponse response,
            @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);

    }

    @AnyThread
    @NonNull
    public AuthState updateAfterRegistration(
            RegistrationResponse response,
            AuthorizationException ex) {
        AuthState current = getCurrent();
        // A registration error leaves the state unmodified and writes nothing, unlike the other
        // two update methods, which hand the exception to AuthState.
        if (ex != null) {
            return current;
        }

        current.update(response);
        return replace(current);
    }

    @AnyThread
    @NonNull
    private AuthState readState() {
        mPrefsLock.lock();
        String currentState=null;
        try {
            String encryptedState = mPrefs.getString(KEY_STATE, null);
            byte[] data = KeyStoreUtil.Decyption(HexUtil.hexStringToBytes(encryptedState), KeyAliasName.PhoneCommonKS);
            try{
                // A null or empty decrypted array leaves currentState null, which gives a new
                // empty AuthState below.
                if(data!=null&&data.length>0){
                    currentState=new String(data,"utf-8");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (currentState == null) {
                return new AuthState();
            }

            try {
                return AuthState.jsonDeserialize(currentState);
            } catch (JSONException ex) {
                // Stored text that is not valid JSON is replaced by an empty state in memory; the
                // stored value stays until the next write.
                Log.w(TAG, "Failed to deserialize stored auth state - discarding");
                return new AuthState();
            }
        } finally {
            mPrefsLock.unlock();
        }
    }

    @AnyThread
    private void writeState(@Nullable AuthState state) {
        mPrefsLock.lock();
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            if (state == null) {
                editor.remove(KEY_STATE);
            } else {
                // If encryption throws, this empty string is still written, overwriting the
                // previous stored value.
                String encryptedState = "";
                String jsonString=state.jsonSerializeString();
                try{
                    byte[] data = KeyStoreUtil.Encyption(jsonString.getBytes("utf-8"),KeyAliasName.PhoneCommonKS);
                    encryptedState= HexUtil.formatHexString(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
                editor.putString(KEY_STATE, encryptedState);
            }

            // commit is synchronous and reports failure as false; the exception still leaves the
            // lock released by the finally block.
            if (!editor.commit()) {
                throw new IllegalStateException("Failed to write state to shared prefs");
            }
        } finally {
            mPrefsLock.unlock();
        }
    }
}
