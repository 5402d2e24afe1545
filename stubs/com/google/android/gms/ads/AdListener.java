package com.google.android.gms.ads;

/**
 * Stand-in for AdListener of the Mobile Ads SDK (not served on Maven Central): hears the outcome
 * of an ad load. This stand-in serves no ads, so every load ends in onAdFailedToLoad.
 */
public abstract class AdListener {

    /**
     * @param errorCode an AdRequest.ERROR_CODE_* value
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
