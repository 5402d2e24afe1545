package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for UnifiedNativeAd of the Mobile Ads SDK (not served on Maven Central): the assets of
 * one native ad. The stand-in AdLoader never delivers one, so nothing implements this type here.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    /** The icon, or null when the ad has none. */
    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();
}
