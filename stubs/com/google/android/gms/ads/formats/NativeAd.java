package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for NativeAd of the Mobile Ads SDK (not served on Maven Central): holds the Image type
 * of native ad assets. No ad, and so no image, is ever delivered by this stand-in.
 */
public abstract class NativeAd {

    /** One image asset of a native ad. */
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
