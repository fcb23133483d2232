/*
 * Hands an incoming Facebook link intent to FacebookService, then starts the app's launcher
 * activity and finishes itself. The launcher class is found at runtime from the package's launch
 * intent and loaded by name through reflection.
 */
package com.kw.unisdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

/**
 * 保存FB链接的intent，然后跳转回主activity。
 */
public abstract class FBUnityAppLinkBaseActivity extends Activity {
    private static final String TAG = FBUnityAppLinkBaseActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content view is set, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.v(TAG, "Saving deep link");
        // The intent is stored before the redirect, so it is kept even when no launcher class is
        // found.
        FacebookService.setAppLinkIntent(getIntent());

        Log.v(TAG, "return to main activity");
        Class<?> mainActivity = getMainActivityClass();
        // Without a launcher class the activity returns early and is not finished.
        if (mainActivity == null) {
            return;
        }

        Intent i = new Intent(this, mainActivity);
        this.startActivity(i);
        this.finish();
    }

    private Class<?> getMainActivityClass() {
        String packageName = this.getPackageName();
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);

        // A null launch intent, a null component or an unloadable class all end in the catch block
        // and give null.
        try {
            String className = launchIntent.getComponent().getClassName();
            //load the activity
            return Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "Unable to find main activity class");
        }
        return null;
    }
}
