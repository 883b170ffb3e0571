/*
 * Loads AdMob interstitial and rewarded ads for six floors plus one common unit, keeps each in its
 * own field and shows the highest floor that holds one. The constructor builds the interstitial
 * request, starts all seven interstitial loads side by side and starts the rewarded load chain.
 * The load callbacks fill the fields, and the full-screen callbacks clear a field and reload it
 * after each showing. A failed interstitial load only empties its slot, while a failed rewarded
 * load passes to the next lower floor, from 6 down to common. The show methods and the two
 * priority getters walk the fields from floor 6 downward.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import app.encode.dialog.EncodeDialog;

/**
 * All ad state lives in plain fields that the SDK callbacks read and write. A null field means
 * that floor holds no ad, either because none has loaded yet or because its last ad was used or
 * lost.
 */
public class AdManager2 {

    /**
     * Every load and show call receives this activity, and so does the adShown flag.
     * The constructor sets it before any load starts.
     */
    MainActivity activity;

    /**
     * Built once by buildRequest and shared by all seven interstitial loads. The constructor
     * builds it before loadAllInterstitials runs, so each of those loads passes the built request.
     */
    private AdRequest interstitialRequest;
    /**
     * Only loadAllRewarded builds this request, so it is null until that method has run. The
     * constructor calls loadAllRewarded, and a rewarded load method called on its own before then
     * would pass a null request.
     */
    AdRequest rewardedRequest;

    String hexKey1        = "8724E6F6030DEF87C5DDD000F03CB155",
    hexKey2        = "9CB8B2D61C5A7F5D1CA4DB1E6C315267",
    hexKey3        = "8F748B984E4A35059946AA4D2390198F",
    hexKey4        = "437E990263AD57C476C832FB8501F34C",
    hexKey5        = "A6ECEEE39DFEE5BB35B2082DE881D519",
    hexKey6        = "9B58F2B4A0DD1A262F1BF06F7D4BE6B6",
    hexKey7        = "010DA859846D72D5F715EEC7041A0457";
    public String hexKey8 = "E368B72EEDA464FA2B72E66F9A4BB908";

    // Admob - Interstitial Ads
    private String          interstitialFloor1UnitId = "<ADMOB_INTERSTITIAL_FLOOR_1_UNIT_ID>",
            interstitialFloor2UnitId = "<ADMOB_INTERSTITIAL_FLOOR_2_UNIT_ID>",
            interstitialFloor3UnitId = "<ADMOB_INTERSTITIAL_FLOOR_3_UNIT_ID>",
            interstitialFloor4UnitId = "<ADMOB_INTERSTITIAL_FLOOR_4_UNIT_ID>",
            interstitialFloor5UnitId = "<ADMOB_INTERSTITIAL_FLOOR_5_UNIT_ID>",
            interstitialFloor6UnitId = "<ADMOB_INTERSTITIAL_FLOOR_6_UNIT_ID>",
            commonInterstitialUnitId = "<ADMOB_INTERSTITIAL_COMMON_UNIT_ID>";

    /**
     * One slot per interstitial unit. A slot becomes non-null in onAdLoaded and goes back to null
     * in the dismiss, failed-show and failed-load handlers. While a request is still in flight the
     * slot stays null.
     */
    private InterstitialAd interstitialFloor1, interstitialFloor2, interstitialFloor3,
            interstitialFloor4, interstitialFloor5, interstitialFloor6, commonInterstitial;

    // Admob - Rewarded Ads
    public RewardedAd rewardFloor1Ad, rewardFloor2Ad, rewardFloor3Ad,
            rewardFloor4Ad, rewardFloor5Ad, rewardFloor6Ad, commonRewarded;

    /**
     * Floor N's unit fills rewardFloorNAd, and the common unit fills commonRewarded, which is the
     * last step of the rewarded fallback chain.
     */
    private String rewardFloor1UnitId = "<ADMOB_REWARDED_FLOOR_1_UNIT_ID>",
            rewardFloor2UnitId = "<ADMOB_REWARDED_FLOOR_2_UNIT_ID>",
            rewardFloor3UnitId = "<ADMOB_REWARDED_FLOOR_3_UNIT_ID>",
            rewardFloor4UnitId = "<ADMOB_REWARDED_FLOOR_4_UNIT_ID>",
            rewardFloor5UnitId = "<ADMOB_REWARDED_FLOOR_5_UNIT_ID>",
            rewardFloor6UnitId = "<ADMOB_REWARDED_FLOOR_6_UNIT_ID>",
            commonRewardUnitId = "<ADMOB_REWARDED_COMMON_UNIT_ID>";

    /**
     * Starts an asynchronous load for floor 2 only when its slot is empty. The check looks at the
     * slot alone, so each call made while a request is still in flight starts another load.
     */
    private void loadInterstitialFloor2() {
        try {
            if (interstitialFloor2 == null) {
                // InterstitialAd.load returns at once, and the result arrives later in onAdLoaded
                // or onAdFailedToLoad.
                InterstitialAd.load(
                        activity,
                        interstitialFloor2UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Storing the ad first makes it visible to showInterstitial and
                                // getInterstitialPriority as soon as this callback runs.
                                interstitialFloor2 = ad;
                                // The content callback is attached at load time, so every showing
                                // of this ad clears and refills the slot in the same way,
                                // whichever method shows it. showInterstitial adds no handler of
                                // its own.
                                interstitialFloor2.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 2 dismissed fullscreen content.");
                                                // The slot must be cleared before the reload:
                                                // loadInterstitialFloor2 does nothing while the slot
                                                // still holds the spent ad.
                                                interstitialFloor2 = null;
                                                loadInterstitialFloor2();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor2 = null;
                                                // Calling the reload right after clearing the slot
                                                // keeps floor 2 refilling after each failed show,
                                                // with no wait for a later caller.
                                                loadInterstitialFloor2();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // A failed interstitial load starts no other load. The slot stays
                                // null until getInterstitialPriority or loadAllInterstitials calls
                                // this method again.
                                Log.d("Ads", "Admob Interstitial floor 2 not matched, loading next floor: 1");
                                interstitialFloor2 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Floor 3 loader. It works like the floor 2 one and scores 10 in getInterstitialPriority when
     * it holds an ad.
     */
    private void loadInterstitialFloor3() {
        try {
            // A held ad makes this whole method do nothing, so repeated calls never replace a
            // loaded floor 3 ad.
            if (interstitialFloor3 == null) {
                InterstitialAd.load(
                        activity,
                        interstitialFloor3UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // From here on showInterstitial will pick floor 3 whenever floors
                                // 6, 5 and 4 are empty.
                                interstitialFloor3 = ad;
                                // Attaching the handler to the stored ad ties the clear-and-reload
                                // cycle to this one ad object.
                                interstitialFloor3.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 3 dismissed fullscreen content.");
                                                // The slot is nulled before the call that follows,
                                                // because the loader's null check would otherwise
                                                // skip the new request.
                                                interstitialFloor3 = null;
                                                loadInterstitialFloor3();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor3 = null;
                                                loadInterstitialFloor3();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 3 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // Only the slot is cleared here. No lower floor is asked for, so
                                // the other interstitial slots keep whatever they hold.
                                Log.d("Ads", "Admob Interstitial floor 3 not matched, loading next floor: 2");
                                interstitialFloor3 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Floor 4 loader, scoring 20 in getInterstitialPriority. It is the third slot that
     * showInterstitial checks.
     */
    private void loadInterstitialFloor4() {
        try {
            if (interstitialFloor4 == null) {
                InterstitialAd.load(
                        activity,
                        interstitialFloor4UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // The field is the only place this ad is held. The show and
                                // priority methods read it directly.
                                interstitialFloor4 = ad;
                                interstitialFloor4.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 4 dismissed fullscreen content.");
                                                // A dismissed interstitial can't be shown again, so
                                                // the slot is emptied before a fresh request for the
                                                // same unit is started.
                                                interstitialFloor4 = null;
                                                loadInterstitialFloor4();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor4 = null;
                                                // Same recovery as after a dismiss: empty the slot,
                                                // then request floor 4 again.
                                                loadInterstitialFloor4();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 4 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // A failed load leaves floor 4 null. showInterstitial will then
                                // pass over it to floor 3 and lower.
                                Log.d("Ads", "Admob Interstitial floor 4 not matched, loading next floor: 3");
                                interstitialFloor4 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Floor 5 loader, scoring 30 in getInterstitialPriority and checked second by
     * showInterstitial.
     */
    private void loadInterstitialFloor5() {
        try {
            if (interstitialFloor5 == null) {
                InterstitialAd.load(
                        activity,
                        interstitialFloor5UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Once set, this ad outranks floors 4 down to common in both
                                // showInterstitial and getInterstitialPriority.
                                interstitialFloor5 = ad;
                                interstitialFloor5.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 5 dismissed fullscreen content.");
                                                // Emptying the slot first lets the following reload
                                                // pass the null check and request a new floor 5 ad.
                                                interstitialFloor5 = null;
                                                loadInterstitialFloor5();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor5 = null;
                                                loadInterstitialFloor5();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 5 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // No retry is scheduled from here. A later call to this loader is
                                // needed to refill floor 5.
                                Log.d("Ads", "Admob Interstitial floor 5 not matched, loading next floor: 4");
                                interstitialFloor5 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Top interstitial floor. showInterstitial checks it first, and getInterstitialPriority scores
     * it 40.
     */
    private void loadInterstitialFloor6() {
        try {
            // The guard keeps a held floor 6 ad from being replaced by calls from
            // loadAllInterstitials or getInterstitialPriority.
            if (interstitialFloor6 == null) {
                InterstitialAd.load(
                        activity,
                        interstitialFloor6UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // A stored floor 6 ad makes getInterstitialPriority return 40
                                // without starting any other load.
                                interstitialFloor6 = ad;
                                interstitialFloor6.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad dismissed fullscreen content.");
                                                // The field is cleared so that the next line's
                                                // loader, which skips non-null slots, actually sends
                                                // a request.
                                                interstitialFloor6 = null;
                                                loadInterstitialFloor6();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor6 = null;
                                                loadInterstitialFloor6();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 6 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // A failed floor 6 load leaves the top slot empty. Lower floors
                                // are not touched and may still be shown.
                                Log.d("Ads", "Admob Interstitial floor 6 not matched, loading next floor: 5");
                                interstitialFloor6 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Order matters here. The activity must be stored and the interstitial request built before
     * loadAllInterstitials, because each load passes both. loadAllRewarded builds its own request
     * before it starts the chain.
     */
    public AdManager2(MainActivity activity) {
        this.activity = activity;
        buildRequest();
        loadAllInterstitials();
        loadAllRewarded();
    }

    /**
     * Builds a default request with no extras. Only the interstitial request is built here; the
     * rewarded one is built in loadAllRewarded.
     */
    private void buildRequest() {
        interstitialRequest = new AdRequest.Builder().build();
    }

    /**
     * Lowest interstitial slot, shown only when all six floors are empty. It is the one slot that
     * showInterstitial also reloads when it finds it empty.
     */
    private void loadCommonInterstitial() {
        try {
            if (commonInterstitial == null) {
                InterstitialAd.load(
                        activity,
                        commonInterstitialUnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Scores 0 in getInterstitialPriority, so a caller sees 0 when
                                // only the common ad is held, as opposed to -1 when nothing is
                                // held.
                                commonInterstitial = ad;
                                commonInterstitial.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 1 dismissed fullscreen content.");
                                                // The slot is emptied before the reload because
                                                // loadCommonInterstitial skips the request while
                                                // commonInterstitial is set.
                                                commonInterstitial = null;
                                                loadCommonInterstitial();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                commonInterstitial = null;
                                                loadCommonInterstitial();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // The common slot has nothing below it. A failure just leaves it
                                // null until showInterstitial, getInterstitialPriority or
                                // loadAllInterstitials asks for it again.
                                Log.d("Ads", "Admob Interstitial floor 1 not matched, loading next floor: Common");
                                commonInterstitial = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Floor 1 loader, the last numbered interstitial floor, scoring 0.2 in
     * getInterstitialPriority.
     */
    private void loadInterstitialFloor1() {
        try {
            if (interstitialFloor1 == null) {
                InterstitialAd.load(
                        activity,
                        interstitialFloor1UnitId,
                        interstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // While set, this ad is shown only if floors 6 to 2 are all empty.
                                interstitialFloor1 = ad;
                                interstitialFloor1.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("ContentValues", "Ad 1 dismissed fullscreen content.");
                                                // The clear comes first so the null check in
                                                // loadInterstitialFloor1 lets the new request
                                                // through.
                                                interstitialFloor1 = null;
                                                loadInterstitialFloor1();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                                                // A spent or expired ad can't be shown again.
                                                interstitialFloor1 = null;
                                                loadInterstitialFloor1();
                                            }
                                        }
                                );
                                Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadError) {
                                // No fallback load is started here. The common slot fills only
                                // through its own loader.
                                Log.d("Ads", "Admob Interstitial floor 1 not matched, loading next floor: Common");
                                interstitialFloor1 = null;
                            }
                        }
                );
            }
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    // LOAD - Reward Request
    public void loadCommonRewarded() {
        // End of the rewarded fallback chain: a failed load here clears the slot and starts
        // nothing else. There is no null check, so a call made while commonRewarded is held
        // replaces that ad once the new load succeeds.
        try {
            // This load passes rewardedRequest, which holds a built request only after
            // loadAllRewarded has run.
            RewardedAd.load(activity, commonRewardUnitId,
                    rewardedRequest, new RewardedAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Common ad ERROR not loaded.");
                            commonRewarded = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardAd) {
                            // A success here ends the chain with only the common slot newly
                            // filled.
                            commonRewarded = rewardAd;
                            Log.wtf("Ads", "Admob Reward Common ad loaded.");
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Next to last step of the chain. On failure it hands off to the common unit, and on success
     * it stops.
     */
    public void loadRewardFloor1() {
        try {
            // Unlike the interstitial loaders, this one has no null check, so every call sends a
            // new request.
            RewardedAd.load(activity,
                    rewardFloor1UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor1Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 1 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 1 ad ERROR not loaded.");
                            rewardFloor1Ad = null;
                            // Falling through to the common unit on failure. A success stops the
                            // chain at floor 1.
                            loadCommonRewarded();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * On failure this floor passes the chain to floor 1.
     */
    public void loadRewardFloor2() {
        try {
            RewardedAd.load(activity,
                    rewardFloor2UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor2Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 2 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 2 ad ERROR not loaded.");
                            rewardFloor2Ad = null;
                            // The chain keeps going downward, so a floor 2 failure can still end
                            // with floor 1 or common filled.
                            loadRewardFloor1();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * On failure this floor passes the chain to floor 2.
     */
    public void loadRewardFloor3() {
        try {
            RewardedAd.load(activity,
                    rewardFloor3UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor3Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 3 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 3 ad ERROR not loaded.");
                            rewardFloor3Ad = null;
                            // Hands off to floor 2. Floor 3 stays null until some later call loads
                            // it.
                            loadRewardFloor2();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * On failure this floor passes the chain to floor 3.
     */
    public void loadRewardFloor4() {
        try {
            RewardedAd.load(activity,
                    rewardFloor4UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor4Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 4 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 4 ad ERROR not loaded.");
                            rewardFloor4Ad = null;
                            // A failure moves the chain one floor down. The higher floors are not
                            // retried from here.
                            loadRewardFloor3();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * On failure this floor passes the chain to floor 4.
     */
    public void loadRewardFloor5() {
        try {
            RewardedAd.load(activity,
                    rewardFloor5UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor5Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 5 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 5 ad ERROR not loaded.");
                            rewardFloor5Ad = null;
                            // Each failing floor adds exactly one call to the next lower loader.
                            loadRewardFloor4();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    /**
     * Starts the rewarded chain. If floors 6 and 5 fail and floor 4 loads, the calls run 6, 5, 4
     * and stop, leaving rewardFloor4Ad set and the two slots above it null.
     */
    public void loadRewardFloor6() {
        try {
            RewardedAd.load(activity,
                    rewardFloor6UnitId,
                    rewardedRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                RewardedAd rewardAd) {
                            rewardFloor6Ad = rewardAd;
                            Log.wtf("Ads", "Admob Reward Floor 6 ad loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(
                                LoadAdError loadAdError) {
                            Log.wtf("Ads", "->!! Admob Reward Floor 6 ad ERROR not loaded.");
                            rewardFloor6Ad = null;
                            // Each failure calls the next lower floor, so one call to this method
                            // sends at most seven requests, one per unit.
                            loadRewardFloor5();
                        }
                    });
        } catch (Exception e) {
            // Io ne so' niente!
        }
    }

    // LOAD - Interstitial Request
    public void loadAllInterstitials() {
        // Each call returns as soon as its request is started, so all seven loads run side by
        // side. Slots that already hold an ad are skipped by their own null checks.
        loadInterstitialFloor6();
        loadInterstitialFloor5();
        loadInterstitialFloor4();
        loadInterstitialFloor3();
        loadInterstitialFloor2();
        loadInterstitialFloor1();
        // The call order does not decide which ad is shown. showInterstitial always picks by
        // floor, whatever order the loads finish in.
        loadCommonInterstitial();
    }

    public void loadAllRewarded() {
        // Rebuilding the request before the chain starts means every floor's load in this chain
        // uses a built request.
        rewardedRequest = new AdRequest.Builder().build();
        // Only floor 6 is called directly. The lower floors are reached through the failure
        // callbacks, one at a time.
        loadRewardFloor6();
    }

    /**
     * Shows the highest held interstitial, from floor 6 down to common, and returns after the
     * first one shown. The slot keeps its ad until its dismiss or failed-show handler clears it.
     */
    public void showInterstitial() {
        try {
        if (interstitialFloor6 != null) {
            // The flag is set before show is called, so it is already true when the ad takes the
            // screen.
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 6");
            interstitialFloor6.show(activity);
            // Returning here keeps a lower floor from also being shown in the same call.
            return;
        }else{
            // An empty floor is only logged. Unlike getInterstitialPriority, this method does not
            // start a load for it.
            Log.d("Ads", "Admob Interstitial not available Floor 6");}
        } catch (final Exception e) {
            // If this block throws, floor 6 is reloaded and the method falls through to floor 5,
            // so one failing floor does not stop the search.
            loadInterstitialFloor6();
        }
        try {
        if (interstitialFloor5 != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 5");
            interstitialFloor5.show(activity);
            return;
        }else {
            Log.d("Ads", "Admob Interstitial not available Floor 5");}
        } catch (final Exception e) {
            // Same fall-through as above: floor 5 is reloaded and the search goes on to floor 4.
            loadInterstitialFloor5();
        }
        try {
        if (interstitialFloor4 != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 4");
            interstitialFloor4.show(activity);
            return;
        }else{
            Log.d("Ads", "Admob Interstitial not available Floor 4");}
        } catch (final Exception e) {
            // The floor 4 load is restarted and the search moves on to floor 3.
            loadInterstitialFloor4();
        }
        try {
        if (interstitialFloor3 != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 3");
            interstitialFloor3.show(activity);
            return;
        }else{
            Log.d("Ads", "Admob Interstitial not available Floor 3");}
        } catch (final Exception e) {
            // The floor 3 load is restarted and the search moves on to floor 2.
            loadInterstitialFloor3();
        }
        try {
        if (interstitialFloor2 != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 2");
            interstitialFloor2.show(activity);
            return;
        }else{
            Log.d("Ads", "Admob Interstitial not available Floor 2");}
        } catch (final Exception e) {
            // The floor 2 load is restarted and the search moves on to floor 1.
            loadInterstitialFloor2();
        }
        try {
        if (interstitialFloor1 != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor 1");
            interstitialFloor1.show(activity);
            return;
        }else{
            Log.d("Ads", "Admob Interstitial not available Floor 1");}
        } catch (final Exception e) {
            // The floor 1 load is restarted and the search moves on to the common slot.
            loadInterstitialFloor1();
        }
        try {
        if (commonInterstitial != null) {
            activity.adShown = true;
            Log.d("Ads", "Admob Interstitial show Floor Common");
            // There is no return here because the common slot is the last check, so the method
            // ends after it either way.
            commonInterstitial.show(activity);
        }else{
            Log.d("Ads", "Admob Interstitial not available Common");
            // Only the common slot is reloaded when found empty. Empty floors 1 to 6 are left for
            // getInterstitialPriority or loadAllInterstitials to refill.
            loadCommonInterstitial();}
        } catch (final Exception e) {
            loadCommonInterstitial();
        }
    }

    /**
     * Shows the highest rewarded ad held. The encoder starts and the dialog is dismissed when the
     * user earns the reward, or when the ad fails to show. If no slot holds an ad, nothing is
     * shown, the dialog is left open and the chain restarts from floor 6.
     */
    public void showRewarded(EncodeDialog encodeDialog) {
        try {
        // Floor 6 is checked first, and each block below repeats the same pattern for the next
        // lower floor.
        if (rewardFloor6Ad != null) {
            // This handler is attached before show is called on the same ad, so its close and failure
            // paths cover this showing.
            rewardFloor6Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 6 ad closed.");
                    // The reward handler leaves the slot set, so it is cleared here on close, and
                    // floor 6 is requested again.
                    rewardFloor6Ad = null;
                    // Only this floor is reloaded. If that load fails, its failure callback
                    // carries the chain down toward common.
                    loadRewardFloor6();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    // On a failed show the slot is cleared and the encode still starts, so the
                    // dialog does not wait on an ad that never appeared.
                    rewardFloor6Ad = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor6();
                    Log.wtf("Ads", "->!! Admob Reward Floor 6 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 6 ad opened.");
                }
            });
            rewardFloor6Ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward handler leaves the slot set. Clearing it is left to the close
                    // handler.
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 6 ad earned.");
                }
            });
            // This return ends the walk after the first ad handed to show, so only one rewarded ad
            // is shown per call.
            return;
        }
        } catch (final Exception e) {
            // An exception here reloads floor 6 and lets the walk try floor 5.
            loadRewardFloor6();
        }
        try {
        if (rewardFloor5Ad != null) {
            // A new handler is attached on each showing and replaces any handler set on this ad
            // before. Each one captures the current encodeDialog.
            rewardFloor5Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 5 ad closed.");
                    // Closing clears floor 5 and reloads it. If that load fails, the chain goes on
                    // from floor 4.
                    rewardFloor5Ad = null;
                    loadRewardFloor5();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    rewardFloor5Ad = null;
                    // A failed show runs the same encoder start and dialog dismiss as a reward,
                    // then refills floor 5.
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor5();
                    Log.wtf("Ads", "->!! Admob Reward Floor 5 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 5 ad opened.");
                }
            });
            // The reward listener is passed with show, so it covers only this showing.
            rewardFloor5Ad.show(activity,  new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 5 ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // A thrown exception reloads floor 5, and the walk goes on to floor 4.
            loadRewardFloor5();
        }
        try {
        if (rewardFloor4Ad != null) {
            // Floor 4 gets the same handler shape: clear and reload on close, clear, encode,
            // dismiss and reload on a failed show.
            rewardFloor4Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 4 ad closed.");
                    rewardFloor4Ad = null;
                    loadRewardFloor4();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    rewardFloor4Ad = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor4();
                    Log.wtf("Ads", "->!! Admob Reward Floor 4 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 4 ad opened.");
                }
            });
            // Earning the reward on floor 4 starts the encode. The slot itself is cleared later by
            // the close handler.
            rewardFloor4Ad.show(activity,  new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 4 ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // A thrown exception reloads floor 4, and the walk goes on to floor 3.
            loadRewardFloor4();
        }
        try {
        if (rewardFloor3Ad != null) {
            // The floor 3 handler is bound to the ad object held in rewardFloor3Ad at this moment.
            rewardFloor3Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 3 ad closed.");
                    rewardFloor3Ad = null;
                    loadRewardFloor3();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    rewardFloor3Ad = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor3();
                    Log.wtf("Ads", "->!! Admob Reward Floor 3 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 3 ad opened.");
                }
            });
            // The floor 3 ad is shown with a listener that runs startEncoder before it dismisses
            // the dialog.
            rewardFloor3Ad.show(activity,  new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 3 ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // A thrown exception reloads floor 3, and the walk goes on to floor 2.
            loadRewardFloor3();
        }
        try {
        if (rewardFloor2Ad != null) {
            // The floor 2 handler follows the same pattern, so every floor refills only itself
            // after use.
            rewardFloor2Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 2 ad closed.");
                    rewardFloor2Ad = null;
                    loadRewardFloor2();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    rewardFloor2Ad = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor2();
                    Log.wtf("Ads", "->!! Admob Reward Floor 2 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 2 ad opened.");
                }
            });
            // The return after this show keeps floor 1 and common untouched when floor 2 is used.
            rewardFloor2Ad.show(activity,  new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 2 ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // A thrown exception reloads floor 2, and the walk goes on to floor 1.
            loadRewardFloor2();
        }
        try {
        if (rewardFloor1Ad != null) {
            // The floor 1 handler reloads floor 1 after use. A failed reload then falls to the
            // common unit.
            rewardFloor1Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 1 ad closed.");
                    rewardFloor1Ad = null;
                    loadRewardFloor1();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    rewardFloor1Ad = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadRewardFloor1();
                    Log.wtf("Ads", "->!! Admob Reward Floor 1 ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Floor 1 ad opened.");
                }
            });
            rewardFloor1Ad.show(activity,  new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Floor 1 ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // The floor 1 catch restarts the chain from floor 6 instead of reloading floor 1, then
            // the walk goes on to common.
            loadRewardFloor6();
        }
        try {
        if (commonRewarded != null) {
            // The common handler reloads only the common unit, which starts no further loads if it
            // fails.
            commonRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.wtf("Ads", "Reward Common ad closed.");
                    commonRewarded = null;
                    loadCommonRewarded();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(final AdError adError) {
                    commonRewarded = null;
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    loadCommonRewarded();
                    Log.wtf("Ads", "->!! Admob Reward Common ad failed to show, loading new reward request.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.wtf("Ads", "Reward Common ad opened.");
                }
            });
            // The common ad is the last one tried. Its reward listener starts the encode like
            // every floor above it does.
            commonRewarded.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    encodeDialog.startEncoder();
                    encodeDialog.dialog.dismiss();
                    Log.wtf("Ads", "Admob Reward Common ad earned.");
                }
            });
            return;
        }
        } catch (final Exception e) {
            // A thrown exception in the common block restarts the chain from floor 6, and control
            // reaches the line below.
            loadRewardFloor6();
        }
        // Reached when no block returned, for example when every slot was null. Restarting from
        // floor 6 refills the slots through the fallback chain.
        loadRewardFloor6();
    }

    /**
     * Returns a score for the best interstitial held: 40, 30, 20, 10, 1, 0.2 and 0 for floors 6
     * down to common, or -1 when none is held. Each empty slot passed on the way starts its own
     * load. With floors 6 and 5 empty and floor 4 held, it starts loads for 6 and 5 and returns
     * 20.
     */
    public float getInterstitialPriority() {
        try {
        if (interstitialFloor6 != null) {
            // Returning at the first held floor means lower empty slots are neither checked nor
            // reloaded on this call.
            return 40.0F;
        }else {loadInterstitialFloor6();}
        } catch (final Exception e) {
            // The catch calls the same loader as the empty branch, so floor 6 gets a load request
            // either way.
            loadInterstitialFloor6();
        }
        try {
        if (interstitialFloor5 != null) {
            return 30.0F;
        }else {loadInterstitialFloor5();}
        } catch (final Exception e) {
            loadInterstitialFloor5();
        }
        try {
        if (interstitialFloor4 != null) {
            return 20.0F;
        }else {loadInterstitialFloor4();}
        } catch (final Exception e) {
            loadInterstitialFloor4();
        }
        try {
        if (interstitialFloor3 != null) {
            return 10.0F;
        }else{loadInterstitialFloor3();}
        } catch (final Exception e) {
            loadInterstitialFloor3();
        }
        try {
        if (interstitialFloor2 != null) {
            // Floors 2 and 1 score 1 and 0.2, well below the 10 to 40 of the higher floors.
            return 1.0F;
        }else {loadInterstitialFloor2();}
        } catch (final Exception e) {
            loadInterstitialFloor2();
        }
        try {
        if (interstitialFloor1 != null) {
            return 0.2F;
        }else {loadInterstitialFloor1();}
        } catch (final Exception e) {
            loadInterstitialFloor1();
        }
        try {
            if (commonInterstitial != null) {
                // The common ad scores 0, so a caller can tell "only common held" apart from the
                // -1 for nothing held.
                return 0.0F;
            }else {loadCommonInterstitial();}
        } catch (final Exception e) {
            loadCommonInterstitial();
        }
        // -1 means all seven slots were empty, and by then a load has been started for each of
        // them.
        return -1.0F;
    }

    /**
     * Uses the same 40, 30, 20, 10 scale as the interstitial getter, but floors 2 and 1 score 7
     * and 2. Empty slots start no loads here. Every catch restarts the chain from floor 6,
     * whichever floor threw.
     */
    public float getRewardPriority() {
        try {
        if (rewardFloor6Ad != null) {
            // The first held floor wins, and the walk stops without looking at lower slots.
            return 40.0F;
        }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
        if (rewardFloor5Ad != null) {
            return 30.0F;
        }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
            if (rewardFloor4Ad != null) {
                return 20.0F;
            }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
            if (rewardFloor3Ad != null) {
                return 10.0F;
            }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
            if (rewardFloor2Ad != null) {
                // Floor 2 scores 7 here, where the interstitial getter gives floor 2 a score of 1.
                return 7.0F;
            }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
            if (rewardFloor1Ad != null) {
                // Floor 1 scores 2 here, where the interstitial getter gives floor 1 a score of
                // 0.2.
                return 2.0F;
            }}catch (final Exception e) {
            loadRewardFloor6();
        }
        try {
        if (commonRewarded != null) {
            // Only the common ad is held: the score is 0, above the -1 for none.
            return 0.0F;
        }}catch (final Exception e) {
            loadRewardFloor6();
        }
        // -1 means no rewarded slot is held. Unlike the interstitial getter, this path starts no
        // load, so refilling depends on showRewarded or loadAllRewarded.
        return -1.0F;
    }
}
