/*
 * Stand-in for the Google Mobile Ads interstitial, which is not rebuilt here: loadAd is accepted
 * and never fills, so isLoaded stays false, no callback comes and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here; the real one turns true after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
