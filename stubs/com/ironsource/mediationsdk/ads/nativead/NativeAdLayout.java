/*
 * Stand-in for LevelPlay's native ad layout (the ad service is not rebuilt here): the root view
 * of a native ad; it keeps the ad's views it is given and the ad registered with them.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    private View titleView;
    private View bodyView;
    private View iconView;
    private LevelPlayMediaView mediaView;
    private View callToActionView;
    private LevelPlayNativeAd nativeAd;

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setMediaView(LevelPlayMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void registerNativeAdViews(LevelPlayNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
