package com.elmeno.library.common.theme;

import android.os.Build;

/**
 * Platform feature checks.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * True where the platform has the media-session era APIs (Android 5.0 and later).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
