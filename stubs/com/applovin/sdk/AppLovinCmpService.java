/*
 * Stand-in for the AppLovin SDK's AppLovinCmpService (the ad service is not rebuilt here): opens no
 * form, notes the request in AppLovinSdk.notes and completes without error on the main looper.
 */
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppLovinCmpService {
    private final AppLovinSdk sdk;

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    AppLovinCmpService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        sdk.notes.add("cmp for existing user");
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
