// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner's listener (d closed, h loaded, o opened).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }

    public void h() {
    }

    public void o() {
    }

    public void onAdClicked() {
    }
}
