// Stand-in for the Mobile Ads SDK (not served, and the ad service is not rebuilt): lets the app's
// code run; nothing goes over the network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Ignores both arguments.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
