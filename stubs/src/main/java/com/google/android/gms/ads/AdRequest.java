package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, not the service itself: there is no ad network here, so
 * a request carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
