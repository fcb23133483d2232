package com.kw.unisdk.applovin;

import android.content.Context;
import android.view.Gravity;

/**
 * Unit and placement helpers for ad views.
 */
public class ApplovinAdUtils {

    /**
     * Divides by the display density, e.g. 300 px at density 2 gives 150 dp.
     */
    public static float convertPixelsToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * -1 is an absolute position, placed from the top-left corner by margins; 0 is the top centre;
     * any other code is the bottom centre.
     */
    public static int getLayoutGravityForPositionCode(int positionCode) {
        switch (positionCode) {
            case -1:
                return Gravity.TOP | Gravity.LEFT;
            case 0:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }
}
