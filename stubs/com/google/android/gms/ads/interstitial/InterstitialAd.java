// Stand-in for the Google Mobile Ads SDK, which no registry serves: an interstitial ad. It loads only when a test fills its unit; showing it shows nothing
// and reports the ad as shown, then dismissed. As the SDK's, an ad expires an hour after its load, and showing it then fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    static final long EXPIRY_MILLIS = 60 * 60 * 1000;
    FullScreenContentCallback callback;
    final long loadedAt = SystemClock.uptimeMillis();

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.answer(unitId, () -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Without a callback nothing happens, while the SDK still shows the ad.
        if (callback == null) {
            return;
        }
        if (SystemClock.uptimeMillis() - loadedAt > EXPIRY_MILLIS) {
            callback.onAdFailedToShowFullScreenContent(new AdError("The ad has expired"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
