package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for AdRequest of the Mobile Ads SDK (not served on Maven Central): the options of one
 * ad request, made with AdRequest.Builder. This stand-in serves no ads, so the only answer to a
 * request is ERROR_CODE_NO_FILL.
 */
public final class AdRequest {
    /** The request was fine but no ad was available for it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /** Marks a device (by its hashed id) as a test device. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
