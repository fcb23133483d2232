package com.kw.unisdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

/**
 * Base of the activities that run a Facebook flow: subclasses register their SDK callbacks with
 * callbackManager, the activity's results are handed to it, and the activity ends once the result
 * is in.
 */
public abstract class FBBaseActivity extends Activity {

    protected CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
