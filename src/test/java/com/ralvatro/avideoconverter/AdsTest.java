/*
 * Robolectric tests of the Unity and AdMob ad managers against UnityAds and MobileAds, whose
 * static fill sets decide which placements or units load. AdsManager reports a floor value per
 * format and AdManager2 a priority. The tests read these after the main looper runs the posted
 * load callbacks. They check how showing, failing and reloading change the values, which source
 * MainActivity's adDisplay picks, and how ConsentManager reads the stored IABTCF strings.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.ralvatro.avideoconverter.presenter.MainActivity;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.AdManager2;
import ads.AdsManager;
import ads.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Load results reach the managers through the main looper, so every assertion after a load
     * first drains it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fill sets are static and outlive a test; unityShowsOnlyWhenItsFloorIsHigher also calls
     * this mid-test to start its second case empty.
     */
    @After
    public void noFillAgain() {
        UnityAds.filledPlacements.clear();
        MobileAds.filledUnits.clear();
    }

    @Test
    public void unityFloorValuesFollowLoadFailAndShow() {
        MainActivity main = SettingsTest.mainScreen().get();
        UnityAds.filledPlacements.add("Interstitial_Floor_4");
        UnityAds.filledPlacements.add("Reward_Floor_2");
        AdsManager unity = new AdsManager(main);
        idle();
        // Only interstitial Floor_4 and reward Floor_2 are filled, so 20 and 7 are the values
        // AdsManager gives those floors; the 0 tolerance makes the match exact.
        assertEquals(20, unity.getInterstitialFloorValue(), 0);
        assertEquals(7, unity.getRewardFloorValue(), 0);

        UnityAds.filledPlacements.remove("Interstitial_Floor_4");
        unity.loadInterstitialAds();
        idle();
        // With no interstitial placement filled, the value falls to -1.
        assertEquals(-1, unity.getInterstitialFloorValue(), 0);

        // The common placement's id is a prefix of every floor's; it stays loaded while a floor
        // shows, and while a floor of the next load fails.
        UnityAds.filledPlacements.add("Interstitial_Floor_1");
        UnityAds.filledPlacements.add("Interstitial");
        unity.loadInterstitialAds();
        idle();
        assertEquals(0.2f, unity.getInterstitialFloorValue(), 0);
        unity.showInterstitial();
        assertEquals(0, unity.getInterstitialFloorValue(), 0);
        unity.loadInterstitialAds();
        // runOneTask runs a single posted callback rather than draining the queue, so the value is
        // read partway through the load.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, unity.getInterstitialFloorValue(), 0);
    }

    @Test
    public void admobPrioritiesRankTheHeldFloors() {
        MainActivity main = SettingsTest.mainScreen().get();
        MobileAds.filledUnits.add("<ADMOB_INTERSTITIAL_FLOOR_3_UNIT_ID>");
        MobileAds.filledUnits.add("<ADMOB_REWARDED_FLOOR_5_UNIT_ID>");
        AdManager2 admob = new AdManager2(main);
        idle();
        // Interstitial floor 3 and rewarded floor 5 are the only filled units; 10 and 30 are the
        // priorities AdManager2 gives them.
        assertEquals(10, admob.getInterstitialPriority(), 0);
        assertEquals(30, admob.getRewardPriority(), 0);

        // Dismissing the shown ad empties its floor, which loads again.
        admob.showInterstitial();
        assertTrue(main.adShown);
        // The priority drops to -1 at once; the reload only lands on the next idle.
        assertEquals(-1, admob.getInterstitialPriority(), 0);
        idle();
        assertEquals(10, admob.getInterstitialPriority(), 0);

        // An ad held past its hour fails to show; its floor loads a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        admob.showInterstitial();
        assertEquals(-1, admob.getInterstitialPriority(), 0);
        idle();
        assertEquals(10, admob.getInterstitialPriority(), 0);
    }

    @Test
    public void unityShowsOnlyWhenItsFloorIsHigher() {
        MainActivity main = SettingsTest.mainScreen().get();
        // With no managers set yet there is nothing to show, so showAdFor(null) is false.
        assertFalse(main.adDisplay.showAdFor(null));

        UnityAds.filledPlacements.add("Interstitial_Floor_6");
        MobileAds.filledUnits.add("<ADMOB_INTERSTITIAL_FLOOR_5_UNIT_ID>");
        main.adsManager = new AdsManager(main);
        main.adManager2 = new AdManager2(main);
        idle();
        // Unity floor 6 against AdMob floor 5: the Unity value drops to -1 while adShown stays
        // false, which the test reads as Unity taking the show.
        main.adDisplay.showAdIfDue();
        assertEquals(-1, main.adsManager.getInterstitialFloorValue(), 0);
        assertFalse(main.adShown);

        // A tie goes to AdMob.
        noFillAgain();
        // Both sources at floor 1: AdMob shows and Unity keeps its 0.2.
        UnityAds.filledPlacements.add("Interstitial_Floor_1");
        MobileAds.filledUnits.add("<ADMOB_INTERSTITIAL_FLOOR_1_UNIT_ID>");
        main.adsManager = new AdsManager(main);
        main.adManager2 = new AdManager2(main);
        idle();
        main.adDisplay.showAdIfDue();
        assertTrue(main.adShown);
        assertEquals(0.2f, main.adsManager.getInterstitialFloorValue(), 0);
    }

    @Test
    public void consentNeedsItsPurposesAndVendor755() {
        MainActivity main = SettingsTest.mainScreen().get();
        ConsentManager consent = new ConsentManager(main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Only the 755th character is 1, so this string consents vendor 755 alone; the lone "1"
        // used below covers vendor 1 only.
        String vendor = "0".repeat(754) + "1";

        // All ten purposes with vendor 755 pass; clearing purpose 1 fails, as does a vendor string
        // that stops before 755.
        prefs.edit().putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_VendorConsents", vendor).commit();
        assertTrue(consent.hasConsent(main));
        prefs.edit().putString("IABTCF_PurposeConsents", "0111111111").commit();
        assertFalse(consent.hasConsent(main));
        prefs.edit().putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_VendorConsents", "1").commit();
        assertFalse(consent.hasConsent(main));

        // Purposes 2, 7, 9 and 10 may rest on legitimate interest instead.
        prefs.edit().putString("IABTCF_PurposeConsents", "1").putString("IABTCF_VendorConsents", vendor)
                .putString("IABTCF_PurposeLegitimateInterests", "0100001011")
                .putString("IABTCF_VendorLegitimateInterests", vendor).commit();
        assertTrue(consent.hasConsent(main));
        // This string keeps 2, 7 and 10 but clears 9, so the check fails.
        prefs.edit().putString("IABTCF_PurposeLegitimateInterests", "0100001001").commit();
        assertFalse(consent.hasConsent(main));
    }
}
