/*
 * Stand-in for the Facebook SDK's AppLinkData (the sign-in service is not rebuilt here): the
 * app-link data that an intent carries as its "al_applink_data" bundle ("target_url", and
 * "extras" with the "fb_ref" reference); that whole bundle is the argument bundle. No deferred
 * app link is ever there: fetchDeferredAppLinkData hands null to its handler on the main looper.
 */
package com.facebook.applinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    private static final String KEY_APPLINK_DATA = "al_applink_data";

    private final String ref;
    private final Uri targetUri;
    private final Bundle argumentBundle;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(String ref, Uri targetUri, Bundle argumentBundle) {
        this.ref = ref;
        this.targetUri = targetUri;
        this.argumentBundle = argumentBundle;
    }

    /**
     * Null when the intent carries no app-link data.
     */
    public static AppLinkData createFromAlApplinkData(Intent intent) {
        Bundle appLinkData = intent == null ? null : intent.getBundleExtra(KEY_APPLINK_DATA);
        if (appLinkData == null) {
            return null;
        }
        String targetUrl = appLinkData.getString("target_url");
        Bundle extras = appLinkData.getBundle("extras");
        return new AppLinkData(extras == null ? null : extras.getString("fb_ref"),
                targetUrl == null ? null : Uri.parse(targetUrl), appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
    }

    public String getRef() {
        return ref;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
