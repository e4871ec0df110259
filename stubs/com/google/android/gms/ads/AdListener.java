// Stand-in for Google Mobile Ads: an interstitial's callbacks, each empty until overridden.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad, which the real class has.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
