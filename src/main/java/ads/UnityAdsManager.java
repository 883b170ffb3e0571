/*
 * Wraps Unity Ads: it starts the SDK with a game id and a test-mode flag, and loads 320 by 50
 * banners into the main, settings and encoding containers. Each slot has its own listener object,
 * made once in the constructor and reused on every reload. When a banner fails to load, its
 * listener logs the error and hands the same slot to activity.adManager. The main and settings
 * fallbacks are posted to the UI thread, while the encoding fallback is called directly with the
 * container remembered from the last load.
 */
package ads;

import android.util.Log;
import android.widget.LinearLayout;

import app.encode.dialog.EncodeDialog;
import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsManager {
    MainActivity activity;
    /**
     * Static, so every instance initializes with the same game id and testMode flag.
     */
    public static String unityGameId = "YOUR_UNITY_GAME_ID";
    public static Boolean testMode = false;
    Boolean bannersEnabled = true;
    public EncodeDialog currentAd;
    /**
     * Remembered so the encoding failure listener can pass the same container to the fallback
     * loader.
     */
    LinearLayout encodingContainer;
    MainBannerListener mainBannerListener;
    SettingsBannerListener settingsBannerListener;
    EncodingBannerListener encodingBannerListener;
    BannerView mainBanner;
    BannerView settingsBanner;
    BannerView encodingBanner;

    public UnityAdsManager(MainActivity activ) {
        mainBannerListener = new UnityAdsManager.MainBannerListener();
        settingsBannerListener = new UnityAdsManager.SettingsBannerListener();
        encodingBannerListener = new UnityAdsManager.EncodingBannerListener();
        activity = activ;
    }

    public void initializeUnityAds() {
        UnityAdsManager.UnityInitListener initListener = new UnityAdsManager.UnityInitListener();
        // The result goes only to UnityInitListener, which logs it, and nothing here waits for it
        // before banners load.
        UnityAds.initialize(activity, unityGameId, testMode, initListener);
    }

    /**
     * Loads main then settings; the encoding banner is loaded separately because its container
     * comes from the caller.
     */
    public void loadBanners() {
        loadMainBanner();
        loadSettingsBanner();
    }

    public void loadEncodingBanner(LinearLayout banner) {
        try {
            encodingContainer = banner;
            // Main and encoding banners share one placement id, and settings uses its own.
            encodingBanner = new BannerView(this.activity, "Banner_Android", new UnityBannerSize(320, 50));
            encodingBanner.setListener(encodingBannerListener);
            // The view is attached before load(), so it is already in the layout when content
            // arrives.
            banner.removeAllViews();
            banner.addView(encodingBanner);
            encodingBanner.load();
        } catch (Exception ex) {
            Log.d("Ads", "Exception in Admob banner encoding:" + ex.getMessage());
        }
    }

    public void loadMainBanner() {
        // There is no try/catch here, so a missing layout or a thrown load error reaches the
        // caller.
        LinearLayout mainLayout = this.activity.findViewById(R.id.adViewMain);
        mainBanner = new BannerView(this.activity, "Banner_Android", new UnityBannerSize(320, 50));
        mainBanner.setListener(mainBannerListener);
        mainLayout.removeAllViews();
        mainLayout.addView(mainBanner);
        mainBanner.load();
    }

    public void loadSettingsBanner() {
        LinearLayout settingsLayout = this.activity.findViewById(R.id.adViewSettings);
        settingsBanner = new BannerView(this.activity, "Banner_Settings", new UnityBannerSize(320, 50));
        settingsBanner.setListener(settingsBannerListener);
        settingsLayout.removeAllViews();
        settingsLayout.addView(settingsBanner);
        settingsBanner.load();
    }

    private class UnityInitListener implements IUnityAdsInitializationListener {

        @Override
        public void onInitializationComplete() {
            Log.wtf("Ads", "Unity Adv  loaded");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
            // Failure is only logged; no retry or fallback follows initialization errors.
            Log.wtf("Ads", "Unity Interstitial " + s + " loaded");
        }
    }

    private class MainBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.wtf("Ads", "Unity Banner Main loaded success.");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.wtf("Ads", "Unity Banner Main Error" + bannerErrorInfo.errorMessage);
            // Posted to the UI thread because the fallback replaces views inside the layout.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.adManager.loadMainBanner();
                }
            });
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    }

    private class SettingsBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.wtf("Ads", "Unity Banner Settings loaded success.");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.wtf("Ads", "Unity Banner Settings Error" + bannerErrorInfo.errorMessage);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.adManager.loadSettingsBanner();
                }
            });
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {


        }
    }

    private class EncodingBannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Log.wtf("Ads", "Unity Banner Encoder loaded success.");
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.wtf("Ads", "Unity Banner Encoder Error" + bannerErrorInfo.errorMessage);
            // Unlike the other two listeners, this calls the fallback on whatever thread delivers
            // the callback.
            activity.adManager.loadEncodingBanner(encodingContainer);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    }
}
