/*
 * Stand-in for the Facebook SDK's LoginManager (the sign-in service is not rebuilt here): a login
 * needs no network and shows nothing. On the main looper it grants the asked read permissions to
 * this device's local user: a new access token and the user's profile become current (the
 * trackers hear of it) and the registered callback gets the LoginResult. failNextLogin makes the
 * next login cancel or fail instead. The login status is the current token while it is valid,
 * and logOut clears the token and the profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;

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

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;
    private boolean failNext;
    private String nextError;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback that the next logins answer; it replaces the one registered before.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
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
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        final boolean fail = failNext;
        final String error = nextError;
        failNext = false;
        nextError = null;
        mainHandler.post(() -> {
            if (fail) {
                if (loginCallback != null && error == null) {
                    loginCallback.onCancel();
                } else if (loginCallback != null) {
                    loginCallback.onError(new FacebookException(error));
                }
                return;
            }
            AccessToken accessToken = new AccessToken(LOCAL_USER_ID,
                    permissions == null ? Collections.<String>emptySet() : permissions,
                    Collections.<String>emptySet());
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(LOCAL_PROFILE);
            if (loginCallback != null) {
                loginCallback.onSuccess(new LoginResult(accessToken, null));
            }
        });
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
