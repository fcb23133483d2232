/*
 * Stand-in for the AppLovin SDK's MaxNativeAdView (the ad service is not rebuilt here): inflates the
 * binder's layout; a render sets the bound title to the ad's and blanks body, advertiser and CTA.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void fill(MaxNativeAd ad) {
        setText(binder.titleTextViewId, ad.title);
        setText(binder.bodyTextViewId, "");
        setText(binder.advertiserTextViewId, "");
        setText(binder.callToActionButtonId, "");
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
