/*
 * initializeAds starts the Mobile Ads SDK with an empty completion callback. initAdManager
 * requests one interstitial for the start ad unit and reports the result only by setting static
 * flags on Intro, storing the ad in startAd when it loads.
 */
package com.ralvatro.avideoconverter.advertissing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralvatro.avideoconverter.presenter.Intro;

/**
 * The application. Once consent allows ads, it loads the ad shown at the start and tells Intro
 * through Intro.adReady or Intro.adFailed.
 */
public class OpenAdsApplication extends Application {
    public String startAdUnitId = "<ADMOB_START_AD_UNIT_ID>";
    /** The loaded start ad, shown by Intro. */
    public InterstitialAd startAd;

    public void initAdManager(Activity activity, Handler handler) {
        InterstitialAd.load(activity, startAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // startAd is stored before adReady is raised, so code that sees the flag finds the
                // ad already set.
                startAd = ad;
                Intro.adReady = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                // Only the flag is set; startAd keeps whatever value it had.
                Intro.adFailed = true;
            }
        });
    }

    public void initializeAds(Activity activity) {
        MobileAds.initialize(activity, status -> {
        });
    }
}
