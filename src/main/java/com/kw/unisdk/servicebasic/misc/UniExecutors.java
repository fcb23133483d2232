package com.kw.unisdk.servicebasic.misc;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper: at once when already on the main thread, else posted.
 */
public class UniExecutors {
    private static final UniExecutors INSTANCE = new UniExecutors();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UniExecutors getInstance() {
        return INSTANCE;
    }

    public void mainThreadExecute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void mainThreadExecute(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
