/*
 * Starts the Google Mobile Ads SDK on a background thread and fills three banner slots (main,
 * settings and encoding) with standard-size banners. Each loader builds a fresh AdView and
 * request, starts the load, attaches a listener that only logs, then replaces whatever its
 * LinearLayout held. The main and settings layouts are found on the activity by resource id, while
 * the caller passes in the encoding container. Any exception inside a loader is logged and not
 * rethrown, so a failed banner never stops the caller.
 */
package ads;

import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.util.Arrays;
import java.util.List;

public class AdManager {
    MainActivity activity;
    /**
     * Each slot keeps only its latest AdView and request; every reload overwrites both fields.
     */
    AdRequest mainRequest;
    AdView mainBanner;
    AdRequest settingsRequest;
    AdRequest encodingRequest;
    AdView settingsBanner;
    AdView encodingBanner;
    public String bannerHashA = "YOUR_TEST_DEVICE_HASH_A";
    public String bannerHashB = "YOUR_TEST_DEVICE_HASH_B";
    public String bannerHashC = "YOUR_TEST_DEVICE_HASH_C";
    public String bannerHashD = "YOUR_TEST_DEVICE_HASH_D";
    /**
     * One ad unit id serves all three banner slots.
     */
    public String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public String testDeviceId = "YOUR_TEST_DEVICE_ID";

    public AdManager(MainActivity activ) {
        activity = activ;
        // Initialization runs off the calling thread, so the constructor returns before the SDK
        // setup calls have been made.
        new Thread(() -> {
            initializeAds(activ);
        }).start();
    }



    private void initializeAds(MainActivity activ) {
        // The listener's completion callback has an empty body, so nothing waits for
        // initialization to finish before banners are requested.
        MobileAds.initialize(activ, new InitCompleteListener(this));
        List<String> testDevices = Arrays.asList(testDeviceId);
        // The request configuration registers the single testDeviceId as a test device and is
        // applied right after initialize is called.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    /**
     * Unlike the other two slots, the target container comes from the caller, and a null container
     * ends in the catch below.
     */
    public void loadEncodingBanner(LinearLayout banner) {
        try {
            encodingBanner = new AdView(activity);
            encodingBanner.setAdUnitId(bannerAdUnitId);
            encodingRequest = new AdRequest.Builder().build();
            encodingBanner.setAdSize(AdSize.BANNER);
            encodingBanner.loadAd(encodingRequest);
            encodingBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("Ads", "Admob Banner encoding closed load.");
                }

                @Override
                public void onAdLoaded() {
                    Log.d("Ads", "Admob Banner encoding loaded.");
                }

                @Override
                public void onAdOpened() {
                    Log.d("Ads", "Admob Banner encoding opened.");
                }

                @Override
                public void onAdClicked() {
                    Log.d("Ads", "Admob Banner encoding clicked.");
                }
            });
            // Clearing the container first keeps repeated loads from stacking several banners in
            // one slot.
            banner.removeAllViews();
            banner.addView(encodingBanner);
        } catch (Exception ex) {
            Log.d("Ads", "Exception in Admob banner encoding:" + ex.getMessage());
        }
    }

    public void loadMainBanner() {
        try {
            // If this id is missing, mainLayout is null and the exception comes at removeAllViews,
            // after loadAd has already started; the catch only logs it.
            LinearLayout mainLayout = this.activity.findViewById(R.id.adViewMain);
            mainBanner = new AdView(activity);
            mainBanner.setAdUnitId(bannerAdUnitId);
            mainRequest = new AdRequest.Builder().build();
            mainBanner.setAdSize(AdSize.BANNER);
            mainBanner.loadAd(mainRequest);
            mainBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("Ads", "Admob Banner main closed load.");
                }

                @Override
                public void onAdLoaded() {
                    Log.d("Ads", "Admob Banner main loaded.");
                }

                @Override
                public void onAdOpened() {
                    Log.d("Ads", "Admob Banner main opened.");
                }

                @Override
                public void onAdClicked() {
                    Log.d("Ads", "Admob Banner main clicked.");
                }
            });
            mainLayout.removeAllViews();
            mainLayout.addView(mainBanner);
        } catch (Exception ex) {
            Log.d("Ads", "Exception in Admob  loadBannerMain:" + ex.getMessage());
        }

    }

    public void loadSettingsBanner() {
        try {
            settingsBanner = new AdView(activity);
            settingsBanner.setAdUnitId(bannerAdUnitId);
            settingsRequest = new AdRequest.Builder().build();
            settingsBanner.setAdSize(AdSize.BANNER);
            settingsBanner.loadAd(settingsRequest);
            settingsBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("Ads", "Admob Banner settings closed load.");
                }

                @Override
                public void onAdLoaded() {
                    Log.d("Ads", "Admob Banner settings loaded.");
                }

                @Override
                public void onAdOpened() {
                    Log.d("Ads", "Admob Banner settings opened.");
                }

                @Override
                public void onAdClicked() {
                    Log.d("Ads", "Admob Banner settings clicked.");
                }
            });
            // Here the layout is looked up after the banner is built, so a missing layout also
            // fails only after the load has started.
            LinearLayout settingsLayout = this.activity.findViewById(R.id.adViewSettings);
            settingsLayout.removeAllViews();
            settingsLayout.addView(settingsBanner);
        } catch (Exception ex) {
            Log.d("Ads", "Exception in Admob  loadBannerMain:" + ex.getMessage());
        }

    }
}
