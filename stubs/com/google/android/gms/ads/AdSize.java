// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner size.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no size, unlike the SDK's 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
