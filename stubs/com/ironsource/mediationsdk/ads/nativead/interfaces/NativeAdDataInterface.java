/*
 * Stand-in for LevelPlay's native ad data (the ad service is not rebuilt here): the texts and
 * icon of a loaded native ad.
 */
package com.ironsource.mediationsdk.ads.nativead.interfaces;

import android.graphics.drawable.Drawable;

public interface NativeAdDataInterface {
    String getTitle();

    String getBody();

    Image getIcon();

    String getCallToAction();

    interface Image {
        Drawable getDrawable();
    }
}
