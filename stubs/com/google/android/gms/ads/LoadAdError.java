// Stand-in for the Google Mobile Ads SDK, which no registry serves: a load error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
