package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for AdLoader of the Mobile Ads SDK (not served on Maven Central): loads native ads.
 * This stand-in has no ad network behind it: each loadAds call answers, on the main thread, with
 * AdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), so no ad is ever delivered and the
 * app's ad rows stay empty.
 */
public class AdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdListener adListener;
    private int pendingLoads;

    private AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    /** True from a loadAds call until its answer has been delivered. */
    public boolean isLoading() {
        return pendingLoads > 0;
    }

    /**
     * Requests up to maxNumberOfAds ads; the answer (no fill) comes on the main thread.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        pendingLoads++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingLoads--;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Sets the listener that would receive each loaded native ad (never called here). */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
