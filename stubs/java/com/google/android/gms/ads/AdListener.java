/*
 * Stand-in for the Google Mobile Ads listener; onAdLoaded() is the callback that the screens
 * override. The stand-in ads never fill, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
