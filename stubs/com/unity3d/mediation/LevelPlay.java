/*
 * Stand-in for LevelPlay's entry point (the ad service is not rebuilt here): init reports on the
 * main looper, success for an app key and failure for an empty one. failNextLoad is test-facing:
 * it makes the next ad load, of any format, fail.
 */
package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class LevelPlay {
    private static String nextLoadFailure;

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(String error);
    }

    public static void init(final String appKey, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                listener.onInitFailed("empty app key");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    /** Test-facing: the next ad load fails with this reason. */
    public static synchronized void failNextLoad(String reason) {
        nextLoadFailure = reason;
    }

    /** For the ad formats: the reason set by failNextLoad, once; null when the load succeeds. */
    public static synchronized String takeLoadFailure() {
        String reason = nextLoadFailure;
        nextLoadFailure = null;
        return reason;
    }
}
