package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, not the service itself: what an InterstitialAd reports
 * to; both callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
