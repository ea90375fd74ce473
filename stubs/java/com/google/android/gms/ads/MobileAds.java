/*
 * Stand-in for the Google Mobile Ads initialiser, initialize(context, appId): there is no ad
 * service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here; the real one starts the SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
