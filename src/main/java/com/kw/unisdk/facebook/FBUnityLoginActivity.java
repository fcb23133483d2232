/*
 * Runs a Facebook read-permission login inside an activity, taking its parameters as a JSON string
 * in the LOGIN_PARAMS intent extra. onCreate reads the extra and calls login. login builds the
 * permission list from the optional "scope" array, registers a callback with LoginManager through
 * the inherited callbackManager, and starts the login. Success, cancel and error are reported to
 * FacebookService only while that service is active.
 */
package com.kw.unisdk.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.log.UniLog;
import com.kw.unisdk.servicebasic.misc.UniUtility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBUnityLoginActivity extends FBBaseActivity {
    /**
     * Intent extra key whose value is the JSON string of login parameters.
     */
    public static final String LOGIN_PARAMS = "login_params";
    private static final String TAG = FBUnityLoginActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        String params = data.getStringExtra(LOGIN_PARAMS);
        login(params);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is replaced by an empty one so the superclass never receives null.
        super.startActivityForResult(intent == null ? new Intent() : intent, requestCode);
    }

    private void login(String loginParams) {
        UniLog.d(TAG, "facebook login:scope %s", loginParams);
        JSONObject params = UniUtility.convertStringToJsonObj(loginParams);

        // Stays null when the params have no "scope" array, and null is then passed to
        // logInWithReadPermissions.
        List<String> scope = null;
        JSONArray scopeJson = params.optJSONArray("scope");
        if (scopeJson != null) {
            scope = UniUtility.convertJsonToGenericList(scopeJson, String.class);
        }

        LoginManager loginManager = LoginManager.getInstance();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // If FacebookService isn't active, the login result is dropped.
                FacebookService fb = UniService.getActiveInstance(FacebookService.class);
                if (fb != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    AuthenticationToken authenticationToken = loginResult.getAuthenticationToken();
                    fb.onLoginSuccess(accessToken, authenticationToken);
                }
            }

            @Override
            public void onCancel() {
                FacebookService fb = UniService.getActiveInstance(FacebookService.class);
                if (fb != null) {
                    // A cancel is reported as a failure flagged true with no message, while
                    // onError passes false and the exception message.
                    fb.onLoginFail(true, null);
                }
            }

            @Override
            public void onError(FacebookException e) {
                FacebookService fb = UniService.getActiveInstance(FacebookService.class);
                if (fb != null) {
                    fb.onLoginFail(false, e.getMessage());
                }
            }
        };
        // The callback is registered before the login starts so the result has a receiver when it
        // arrives.
        loginManager.registerCallback(callbackManager, callback);
        loginManager.logInWithReadPermissions(FBUnityLoginActivity.this, scope);
    }
}
