/*
 * Lists the platform kinds a device can report, with a test for the remote ones and a lenient
 * parser from strings.
 */
package com.lanlazo.sdk.transfer.model;

public enum DeviceType {
    Unknown,
    Android,
    iOS,
    WindowsPhone,
    Web,
    Windows,
    OSX,
    Linux,
    Share24Server,
    ExternalLink;

    public static final Companion Companion = new Companion((byte) 0);
    public static DeviceType defaultAndroid = Android;
    public static DeviceType defaultWindows = Windows;
    public static DeviceType defaultOsx = OSX;

    /**
     * Web, Share24Server and ExternalLink count as remote; every other constant, Unknown included,
     * does not.
     */
    public final boolean isRemote() {
        switch (this) {
            case Web:
            case Share24Server:
            case ExternalLink:
                return true;
            default:
                return false;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * A blank string gives Unknown, and an exact constant name is returned directly. Otherwise
         * the string is lowercased, stripped of spaces and underscores, and compared to each name
         * ignoring case. So "windows phone" gives WindowsPhone, and an unmatched string gives
         * Unknown.
         */
        public static DeviceType parse(String value) {
            DeviceType result = Unknown;
            try {
                if (!kotlin.text.StringsKt.isBlank(value)) {
                    return DeviceType.valueOf(value);
                }
            } catch (Exception e) {
                // Retry ignoring case, spaces and underscores
                String normalized = kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(value.toLowerCase(), " ", "", false), "_", "", false);
                for (DeviceType type : DeviceType.values()) {
                    if (kotlin.text.StringsKt.compareTo(type.name(), normalized, true) == 0) {
                        return type;
                    }
                }
            }
            return result;
        }
    }
}
