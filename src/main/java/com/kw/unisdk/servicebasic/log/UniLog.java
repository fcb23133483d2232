/*
 * Static wrappers over android.util.Log. d and both e overloads build the message with
 * String.format(format, args) before logging, while w passes its message through unformatted
 * together with the throwable.
 */
package com.kw.unisdk.servicebasic.log;

import android.util.Log;

/**
 * android.util.Log with String.format messages.
 */
public class UniLog {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public static void e(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, String.format(format, args), throwable);
    }
}
