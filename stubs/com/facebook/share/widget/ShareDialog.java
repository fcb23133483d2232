/*
 * Stand-in for the Facebook SDK's ShareDialog (the sign-in service is not rebuilt here): it shows
 * nothing and posts nowhere. On the main looper, show answers the registered callback: a link
 * without a web (http or https) URL is an error, any other is shared at once under a new post id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.concurrent.atomic.AtomicLong;

public class ShareDialog {
    private static final AtomicLong LAST_POST_ID = new AtomicLong();

    private FacebookCallback<Sharer.Result> callback;

    /** How the dialog is shown; it travels in intents as a Serializable. */
    public enum Mode {
        AUTOMATIC,
        FEED
    }

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        final FacebookCallback<Sharer.Result> shareCallback = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shareCallback == null) {
                return;
            }
            Uri url = content.getContentUrl();
            String scheme = url == null ? null : url.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                shareCallback.onError(new FacebookException("Cannot share a link without a web URL: " + url));
            } else {
                shareCallback.onSuccess(new Sharer.Result(Long.toString(LAST_POST_ID.incrementAndGet())));
            }
        });
    }
}
