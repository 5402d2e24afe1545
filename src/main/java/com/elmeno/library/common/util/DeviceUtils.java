package com.elmeno.library.common.util;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether the device's notifications take an accent colour
     * (NotificationCompat.Builder.setColor), which they do from Android 5.0 (API 21) on.
     */
    public static boolean supportsColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
