/*
 * Stand-in for LevelPlay's native media view (the ad service is not rebuilt here): an empty
 * frame where the ad's media would play.
 */
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LevelPlayMediaView extends FrameLayout {
    public LevelPlayMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
