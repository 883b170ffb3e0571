// Stand-in for the Google Mobile Ads SDK, which no registry serves: an ad error.
package com.google.android.gms.ads;

/**
 * Keeps only a message; the SDK's also has a code and a domain.
 */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
