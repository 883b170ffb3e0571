// Stand-in for the Google Mobile Ads SDK, which no registry serves: a rewarded ad's load callback (a failed, b loaded).
package com.google.android.gms.ads.rewarded;

import j1.i_2;

public abstract class RewardedAdLoadCallback {
    public void a(i_2 error) {
    }

    public void b(Object ad) {
    }
}
