/*
 * Converts dp values to pixels using the system display density, and formats a millisecond
 * duration either as a fixed minutes:seconds string or as a localized string built from resources.
 */
package com.elmeno.app.musicplayer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.elmeno.app.musicplayer.R;

import java.util.concurrent.TimeUnit;

public class FormatUtils {

    public static float dpToPx(float dp) {
        // The scale is densityDpi/160. For example, 16 dp at 480 dpi gives 16 × 3 = 48. The result
        // is rounded to whole pixels and comes from system metrics, not from an app context.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long ms) {
        // Minutes are total minutes and do not wrap at 60. For 3,725,000 ms, toMinutes gives 62
        // and the seconds are 3725 − 3720 = 5, so the result is "62:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }

    @SuppressLint({"DefaultLocale", "StringFormatInvalid"})
    public static String formatDurationLocalized(long ms, Context context) {
        // For 3,725,000 ms this gives hours 1, mins 62 − 60 = 2 and sec 5. When hours > 0,
        // time_format gets the hour and minute pairs and the seconds are dropped; otherwise it
        // gets the minute and second pairs.
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long mins = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms));
        long sec = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms));

        return hours > 0 ? context.getString(R.string.time_format, hours, context.getString(R.string.hours), mins, context.getString(R.string.minutes)) : context.getString(R.string.time_format, mins, context.getString(R.string.minutes), sec, context.getString(R.string.second));
    }
}
