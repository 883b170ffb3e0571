package com.ralvatro.avideoconverter.advertissing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.ralvatro.avideoconverter.presenter.Intro;

import j1.i_2;
import v1.a_2;
import v1.b_2;

/**
 * The application. Once consent allows ads, it loads the ad shown at the start and tells Intro
 * through Intro.adReady or Intro.adFailed.
 */
public class OpenAdsApplication extends Application {
    public String startAdUnitId = "<ADMOB_START_AD_UNIT_ID>";
    /** The loaded start ad, shown by Intro. */
    public a_2 startAd;

    public void initAdManager(Activity activity, Handler handler) {
        a_2.b(activity, startAdUnitId, new AdRequest.Builder().build(), new b_2() {
            @Override
            public void b(Object ad) {
                startAd = (a_2) ad;
                Intro.adReady = true;
            }

            @Override
            public void a(i_2 loadError) {
                Intro.adFailed = true;
            }
        });
    }

    public void initializeAds(Activity activity) {
        MobileAds.initialize(activity, status -> {
        });
    }
}
