// Stand-in for the Mobile Ads SDK (not served, and the ad service is not rebuilt): a request that
// asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Ignores the ID; the SDK's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
