// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner's listener.
package com.google.android.gms.ads;

/**
 * Has no onAdFailedToLoad, unlike the SDK's listener.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
