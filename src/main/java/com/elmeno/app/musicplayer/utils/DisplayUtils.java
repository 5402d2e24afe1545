/*
 * Converts a dp value to whole pixels by scaling it with the screen's horizontal dpi.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static int dpToPixels(Context context, int dp) {
        Resources _resources = context.getResources();
        DisplayMetrics _metrics = _resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so 10 dp at an xdpi of 320 gives 20 px.
        float _px = dp * (_metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(_px);
    }
}
