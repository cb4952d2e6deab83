package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's full-screen ad, not the service itself. There is no ad network
 * here, so every load fails: onAdFailedToLoad is posted to the main thread and reaches the
 * listener set after loadAd returns, and isLoaded() stays false. Only a test's own call to
 * fillLoads(true) makes loads fill: then isLoaded() turns true and show() ends with onAdClosed().
 */
public class InterstitialAd {
    /** The error code that the ad service reports when it has no ad for a request. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fills;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests only: whether later loads fill. */
    public static void fillLoads(boolean fill) {
        fills = fill;
    }

    /**
     * The id is ignored here; the real InterstitialAd keeps it to choose which ad unit a load
     * requests.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = fills;
        mainThread.post(() -> {
            loaded = fill;
            if (!fill) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; the user closing it ends with onAdClosed. */
    public void show() {
        if (loaded) {
            loaded = false;
            mainThread.post(() -> listener.onAdClosed());
        }
    }
}
