/*
 * Stand-in for the Facebook SDK's LoginManager (the sign-in service is not rebuilt here): a login
 * needs no network and shows nothing. Its login screen answers at once on the main looper, and
 * the answer comes back as the asking activity's result, which the activity hands to the
 * CallbackManager the callback was registered with: the asked read permissions are granted to
 * this device's local user, a new access token and the user's profile become current (the
 * trackers hear of it) and the callback gets the LoginResult. failNextLogin makes the next login
 * cancel or fail instead. The login status is the current token while it is valid, and logOut
 * clears the token and the profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** The local user: a numeric id made once per process, and its public profile. */
    private static final String LOCAL_USER_ID =
            Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000_000L));
    private static final Profile LOCAL_PROFILE =
            new Profile(LOCAL_USER_ID, "Local", null, "Player", "Local Player", null, null);

    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_ERROR = "error";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean failNext;
    private String nextError;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback that answers the login results handed to this callback manager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Handlers) callbackManager).register(LOGIN_REQUEST_CODE,
                (resultCode, data) -> finishLogin(resultCode, data, callback));
    }

    /**
     * Test-facing: the next login is cancelled by the user when error is null, else fails with
     * that message.
     */
    public void failNextLogin(String error) {
        failNext = true;
        nextError = error;
    }

    /**
     * Null permissions ask for none.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions));
        if (failNext && nextError != null) {
            data.putExtra(EXTRA_ERROR, nextError);
        }
        final int resultCode = failNext && nextError == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        failNext = false;
        nextError = null;
        mainHandler.post(() -> deliverResult(activity, resultCode, data));
    }

    /**
     * Hands the login screen's answer to the asking activity, as Android does when a screen
     * started for a result finishes.
     */
    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        AccessToken accessToken = new AccessToken(LOCAL_USER_ID,
                data.getStringArrayListExtra(EXTRA_PERMISSIONS), Collections.<String>emptySet());
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(LOCAL_PROFILE);
        callback.onSuccess(new LoginResult(accessToken, null));
    }

    /**
     * Completes with the current token while it has not expired; fails when there is none.
     */
    public void retrieveLoginStatus(Context context, final LoginStatusCallback statusCallback) {
        mainHandler.post(() -> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && accessToken.getExpires().after(new Date())) {
                statusCallback.onCompleted(accessToken);
            } else {
                statusCallback.onFailure();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
