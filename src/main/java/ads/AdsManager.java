/*
 * Keeps Unity Ads interstitial and rewarded placements loading in seven tiers each, tracks which
 * ones are ready, and shows the highest ready tier. The constructor requests every placement. The
 * two load listeners set a Boolean flag per placement to true on success and false on failure,
 * matching the callback id against the stored placement strings. showInterstitial and showReward
 * walk the tiers from 6 down to the common placement and show the first flagged one through a
 * shared show listener, which clears that flag when the show completes. A completed rewarded view
 * starts the encoder on the EncodeDialog given to showReward and dismisses its dialog, and the
 * floor-value getters read the same flags to report a number for the highest loaded tier.
 */
package ads;

import android.util.Log;

import app.encode.dialog.EncodeDialog;
import com.ralvatro.avideoconverter.presenter.MainActivity;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

//gestione interstitial ad
public class AdsManager{
    /**
     * Set by showReward just before a rewarded show and read by the show listener when a rewarded
     * placement completes. It is never cleared, so it always holds the last dialog passed to
     * showReward.
     */
    EncodeDialog rewardCallback;
    /**
     * Host activity handed to every UnityAds.show call. It is assigned in the constructor before
     * either load round starts.
     */
    MainActivity activity;
    /**
     * Shared by interstitial and rewarded shows. Both load methods replace it with a new
     * AdShowListener, and nothing is lost by that because the listener keeps no state of its own
     * and writes straight to this manager's flags. After construction it holds the instance made
     * by loadRewardAds.
     */
    AdShowListener showListener;

    String hexValue1 = "8724E6F6030DEF87C5DDD000F03CB155";
    String hexValue2 = "9CB8B2D61C5A7F5D1CA4DB1E6C315267";
    String hexValue3 = "8F748B984E4A35059946AA4D2390198F";
    String hexValue4 = "437E990263AD57C476C832FB8501F34C";
    String hexValue5 = "A6ECEEE39DFEE5BB35B2082DE881D519";
    String hexValue6 = "9B58F2B4A0DD1A262F1BF06F7D4BE6B6";
    String hexValue7 = "010DA859846D72D5F715EEC7041A0457";

    /**
     * Placement ids are matched by prefix in the listeners. Every interstitial floor id starts
     * with "Interstitial", so the common interstitial is matched by its whole id instead.
     */
    private String commonInterstitialPlacement = "Interstitial";
    /**
     * The tier number in each field name sets the order used by the show and floor-value methods,
     * not the digits in the id: tier 5 is "Interstitial_Floor_50" and tier 3 is
     * "Interstitial_Floor_30". Because the listeners match with startsWith, no floor id may be a
     * prefix of another floor id. With these strings a callback for "Interstitial_Floor_50" starts
     * with none of the other five floor ids, so it sets only the tier 5 flag.
     */
    private String interstitialFloor6Placement = "Interstitial_Floor_6";
    private String interstitialFloor5Placement = "Interstitial_Floor_50";
    private String interstitialFloor4Placement = "Interstitial_Floor_4";
    private String interstitialFloor3Placement = "Interstitial_Floor_30";
    private String interstitialFloor2Placement = "Interstitial_Floor_2";
    private String interstitialFloor1Placement = "Interstitial_Floor_1";

    /**
     * Rewarded ids follow the same tier order. Unlike the common interstitial, the common reward
     * id is matched by prefix like the floors, which works because "Rewarded_Android" and the
     * "Reward_Floor_" ids do not start with one another.
     */
    private String commonRewardPlacement = "Rewarded_Android";
    private String rewardFloor6Placement = "Reward_Floor_6";
    /**
     * Here too the id's digits differ from the tier number. "Reward_Floor_3" is not a prefix of
     * "Reward_Floor_50", so the two tiers never set each other's flags.
     */
    private String rewardFloor5Placement = "Reward_Floor_50";
    private String rewardFloor4Placement = "Reward_Floor_4";
    private String rewardFloor3Placement = "Reward_Floor_3";
    private String rewardFloor2Placement = "Reward_Floor_2";
    private String rewardFloor1Placement = "Reward_Floor_1";

    /**
     * One readiness flag per placement. Only a load listener's success callback sets it to true,
     * and a load failure or a completed show sets it back to false. These are boxed Booleans, so
     * every check auto-unboxes them, and they start false, so a show or floor query before any
     * callback finds nothing ready.
     */
    private Boolean interstitialFloor1Loaded = false;
    private Boolean interstitialFloor2Loaded = false;
    private Boolean interstitialFloor3Loaded = false;
    private Boolean interstitialFloor4Loaded = false;
    private Boolean interstitialFloor5Loaded = false;
    private Boolean interstitialFloor6Loaded = false;
    private Boolean commonInterstitialLoaded = false;

    /**
     * Rewarded flags keep the same rules. Only RewardLoadListener and the reward branches of
     * AdShowListener write them.
     */
    private Boolean rewardFloor1Loaded = false;
    private Boolean rewardFloor2Loaded = false;
    private Boolean rewardFloor3Loaded = false;
    private Boolean rewardFloor4Loaded = false;
    private Boolean rewardFloor5Loaded = false;
    private Boolean rewardFloor6Loaded = false;
    private Boolean commonRewardLoaded = false;

    /**
     * Construction starts both load rounds, interstitial first, so callers need no separate load
     * call before the first show. Shows and floor queries still find nothing until the SDK reports
     * a successful load.
     */
    public AdsManager(MainActivity activity)
    {
        this.activity = activity;
        loadInterstitialAds();
        loadRewardAds();
    }

    /**
     * Returns the value tied to the highest interstitial tier whose flag is set, checking tier 6
     * down to the common placement and stopping at the first hit. For example, with only tiers 3
     * and 1 loaded, tiers 6, 5 and 4 fail their checks and tier 3 returns 10. Only the common
     * placement gives 0, and nothing loaded gives -1, so a caller can tell "no ad" from "common ad
     * only".
     */
    public float getInterstitialFloorValue()
    {
        // Each tier sits in its own try. An exception while reading one flag is swallowed and the
        // next lower tier is still checked.
        try {
            if(interstitialFloor6Loaded)
                return 40;
        } catch (Exception e) { }
        try {
            if(interstitialFloor5Loaded)
                return 30;
        } catch (Exception e) { }
        try {
            if(interstitialFloor4Loaded)
                return 20;
        } catch (Exception e) { }
        try {
            if(interstitialFloor3Loaded)
                return 10;
        } catch (Exception e) { }
        try {
            if(interstitialFloor2Loaded)
                return 1;
        } catch (Exception e) { }
        try {
            if(interstitialFloor1Loaded)
                return (float) 0.2;
        } catch (Exception e) { }
        try {
            if(commonInterstitialLoaded)
                return 0;
        } catch (Exception e) { }
        // Reached only when no flag reads true.
        return -1;
    }

    /**
     * Walks the reward flags the same way as getInterstitialFloorValue, but tiers 2 and 1 return 7
     * and 2 instead of 1 and 0.2. For example, with tier 2 and the common placement loaded, the
     * tier 2 check returns 7 before the common one is reached.
     */
    public float getRewardFloorValue()
    {
        try {
            if(rewardFloor6Loaded)
                return 40;
        } catch (Exception e) { }
        try {
            if(rewardFloor5Loaded)
                return 30;
        } catch (Exception e) { }
        try {
            if(rewardFloor4Loaded)
                return 20;
        } catch (Exception e) { }
        try {
            if(rewardFloor3Loaded)
                return 10;
        } catch (Exception e) { }
        try {
            if(rewardFloor2Loaded)
                return 7;
        } catch (Exception e) { }
        try {
            if(rewardFloor1Loaded)
                return 2;
        } catch (Exception e) { }
        try {
            if(commonRewardLoaded)
                return 0;
        } catch (Exception e) { }
        return -1;
    }

    /**
     * Requests every interstitial placement, highest tier first, with one InterstitialLoadListener
     * for all of them. Each request answers separately through that listener, so the flags fill in
     * as results arrive. Calling it again re-requests all seven, which is the only path shown here
     * that makes a placement ready again after its ad has been shown.
     */
    public void loadInterstitialAds()
    {
        try {
            InterstitialLoadListener loadListener = new InterstitialLoadListener();
            // Replaces the shared show listener, so a show started earlier completes on the old
            // instance. Both instances write the same flags.
            showListener = new AdShowListener();

            UnityAds.load(interstitialFloor6Placement, loadListener);
            UnityAds.load(interstitialFloor5Placement, loadListener);
            UnityAds.load(interstitialFloor4Placement, loadListener);
            UnityAds.load(interstitialFloor3Placement, loadListener);
            UnityAds.load(interstitialFloor2Placement, loadListener);
            UnityAds.load(interstitialFloor1Placement, loadListener);
            UnityAds.load(commonInterstitialPlacement, loadListener);
        } catch (Exception exception) {
            Log.wtf("Ads", "Unity Interstitial error:" + exception.getLocalizedMessage());
        }
    }

    /**
     * Rewarded counterpart of loadInterstitialAds, using RewardLoadListener. It also replaces
     * showListener, so whichever load method ran last supplies the instance used by later shows.
     */
    public void loadRewardAds()
    {
        try {
            RewardLoadListener loadListener = new RewardLoadListener();
            showListener = new AdShowListener();

            UnityAds.load(rewardFloor6Placement, loadListener);
            UnityAds.load(rewardFloor5Placement, loadListener);
            UnityAds.load(rewardFloor4Placement, loadListener);
            UnityAds.load(rewardFloor3Placement, loadListener);
            UnityAds.load(rewardFloor2Placement, loadListener);
            UnityAds.load(rewardFloor1Placement, loadListener);
            UnityAds.load(commonRewardPlacement, loadListener);
        } catch (Exception exception) {
            Log.wtf("Ads", "Unity Interstitial error:" + exception.getLocalizedMessage());
        }
    }

    /**
     * Shows at most one interstitial, the highest tier whose flag is set, and returns right after
     * the show call. Each skipped tier logs that it is unavailable. If no flag is set, nothing is
     * shown and the method returns after seven "not available" lines. The flag is not cleared
     * here, only when the show completes, so a second call before then picks the same placement.
     */
    public void showInterstitial(){
        try {
            if(interstitialFloor6Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 6");
                UnityAds.show(activity, interstitialFloor6Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 6");
            }
        } catch (Exception e) { }
        try {
            if(interstitialFloor5Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 5");
                UnityAds.show(activity, interstitialFloor5Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 5");
            }
        } catch (Exception e) { }
        try {
            if(interstitialFloor4Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 4");
                UnityAds.show(activity, interstitialFloor4Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 4");
            }
        } catch (Exception e) { }
        try {
            if(interstitialFloor3Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 3");
                UnityAds.show(activity, interstitialFloor3Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 3");
            }
        } catch (Exception e) { }
        try {
            if(interstitialFloor2Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 2");
                UnityAds.show(activity, interstitialFloor2Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 2");
            }
        } catch (Exception e) { }
        try {
            if(interstitialFloor1Loaded)
            {
                Log.wtf("Ads", "Unity Interstitial show Floor 1");
                UnityAds.show(activity, interstitialFloor1Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Floor 1");
            }
        } catch (Exception e) { }
        // Last fallback; if it is not loaded either, the method simply ends.
        try {
            if(commonInterstitialLoaded)
            {
                Log.wtf("Ads", "Unity Interstitial show common");
                UnityAds.show(activity, commonInterstitialPlacement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Interstitial not available Common");
            }
        } catch (Exception e) { }
    }

    /**
     * Same tier walk as showInterstitial over the reward flags. The reward itself is not granted
     * here; it arrives later through AdShowListener.onUnityAdsShowComplete.
     */
    public void showReward(EncodeDialog dialog){
        // Stored before any check so the show listener can reach it when the rewarded ad
        // completes. It is kept even when no placement is ready and nothing is shown.
        rewardCallback = dialog;
        try {
            if(rewardFloor6Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 6");
                UnityAds.show(activity, rewardFloor6Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 6");
            }
        } catch (Exception e) { }
        try {
            if(rewardFloor5Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 5");
                UnityAds.show(activity, rewardFloor5Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 5");
            }
        } catch (Exception e) { }
        try {
            if(rewardFloor4Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 4");
                UnityAds.show(activity, rewardFloor4Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 4");
            }
        } catch (Exception e) { }
        try {
            if(rewardFloor3Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 3");
                UnityAds.show(activity, rewardFloor3Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 3");
            }
        } catch (Exception e) { }
        try {
            if(rewardFloor2Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 2");
                UnityAds.show(activity, rewardFloor2Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 2");
            }
        } catch (Exception e) { }
        try {
            if(rewardFloor1Loaded)
            {
                Log.wtf("Ads", "Unity Reward show Floor 1");
                UnityAds.show(activity, rewardFloor1Placement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Floor 1");
            }
        } catch (Exception e) { }
        try {
            if(commonRewardLoaded)
            {
                Log.wtf("Ads", "Unity Reward show common");
                UnityAds.show(activity, commonRewardPlacement, showListener);
                return;
            }
            else
            {
                Log.wtf("Ads", "Unity Reward not available Common");
            }
        } catch (Exception e) { }
    }

    /**
     * A single show listener for both kinds of ad. Failures, starts and clicks are ignored, so a
     * placement whose show fails keeps its flag set and is chosen again by the next show call.
     */
    private class AdShowListener implements IUnityAdsShowListener {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) { }
        @Override
        public void onUnityAdsShowStart(String placementId) { }
        @Override
        public void onUnityAdsShowClick(String placementId) { }
        /**
         * Clears the flag of the placement that finished, with the same matching the load
         * listeners use: prefix for floors and the common reward, exact match for the common
         * interstitial. Each check is a separate if, and for any of the fourteen stored ids
         * exactly one check matches.
         */
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            if (placementId.startsWith(interstitialFloor6Placement)) {
                interstitialFloor6Loaded = false;
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = false;
            }
            if (placementId.startsWith( interstitialFloor4Placement)) {
                interstitialFloor4Loaded = false;
            }
            if (placementId.startsWith( interstitialFloor3Placement)) {
                interstitialFloor3Loaded = false;
            }
            if (placementId.startsWith( interstitialFloor2Placement)) {
                interstitialFloor2Loaded = false;
            }
            if (placementId.startsWith( interstitialFloor1Placement)) {
                interstitialFloor1Loaded = false;
            }
            if (placementId.equals( commonInterstitialPlacement)) {
                commonInterstitialLoaded = false;
            }
            // Reward branches also look at the completion state. Only COMPLETED starts the encoder
            // through rewardCallback and then dismisses its dialog, in that order. Any other state
            // clears the flag but grants nothing.
            if (placementId.startsWith( rewardFloor6Placement)) {
                rewardFloor6Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    // showReward sets rewardCallback, and it is the only method here that shows a
                    // rewarded placement.
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( rewardFloor5Placement)) {
                rewardFloor5Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( rewardFloor4Placement)) {
                rewardFloor4Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( rewardFloor3Placement)) {
                rewardFloor3Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( rewardFloor2Placement)) {
                rewardFloor2Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( rewardFloor1Placement)) {
                rewardFloor1Loaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
            if (placementId.startsWith( commonRewardPlacement)) {
                commonRewardLoaded = false;
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    rewardCallback.startEncoder();
                    rewardCallback.dialog.dismiss();
                }
            }
        }
    }

    /**
     * Receives load results for interstitial placements only. Each check is a separate if.
     */
    private class InterstitialLoadListener implements IUnityAdsLoadListener {
        /**
         * Marks a placement ready when the SDK reports its load. For example, a callback for
         * "Interstitial_Floor_30" passes only the tier 3 check and sets interstitialFloor3Loaded,
         * which showInterstitial will pick unless a higher tier is also ready.
         */
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            if (placementId.startsWith(interstitialFloor6Placement)) {
                interstitialFloor6Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 6 loaded PlacementId:" + placementId + "-->" + interstitialFloor6Placement);
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 5 loaded PlacementId:" + placementId + "-->" + interstitialFloor5Placement);
            }
            if (placementId.startsWith( interstitialFloor4Placement)) {
                interstitialFloor4Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 4 loaded PlacementId:" + placementId + "-->" + interstitialFloor4Placement);
            }
            if (placementId.startsWith( interstitialFloor3Placement)) {
                interstitialFloor3Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 3 loaded PlacementId:" + placementId + "-->" + interstitialFloor3Placement);
            }
            if (placementId.startsWith( interstitialFloor2Placement)) {
                interstitialFloor2Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 2 loaded PlacementId:" + placementId + "-->" + interstitialFloor2Placement);
            }
            if (placementId.startsWith( interstitialFloor1Placement)) {
                interstitialFloor1Loaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial floor 1 loaded PlacementId:" + placementId + "-->" + interstitialFloor1Placement);
            }
            if (placementId.equals( commonInterstitialPlacement)) {
                commonInterstitialLoaded = true;
                Log.wtf("Ads", "Unity Adv Interstitial Common loaded PlacementId:" + placementId + "-->" + commonInterstitialPlacement);
            }
        }

        /**
         * Clears the flag for a failed placement.
         */
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // Clearing matters when a placement that loaded earlier fails a later request; it then
            // stops being offered by the show and floor-value methods. Only the SDK message is
            // logged, not the error code.
            if (placementId.startsWith(interstitialFloor6Placement)) {
                interstitialFloor6Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 6: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 5: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor4Placement)) {
                interstitialFloor4Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 4: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor3Placement)) {
                interstitialFloor3Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 3: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor2Placement)) {
                interstitialFloor2Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 2: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor1Placement)) {
                interstitialFloor1Loaded = false;
                Log.wtf("Ads", "Unity Interstitial floor 1: " + message + " error to load");
            }
            if (placementId.equals(commonInterstitialPlacement)) {
                commonInterstitialLoaded = false;
                Log.wtf("Ads", "Unity Interstitial floor Common: " + message + " error to load");
            }
        }
    }

    /**
     * Reward counterpart of InterstitialLoadListener. All seven checks, the common placement
     * included, use startsWith.
     */
    private class RewardLoadListener implements IUnityAdsLoadListener {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // For example, a callback for "Reward_Floor_50" starts with none of the other reward
            // ids, so only rewardFloor5Loaded becomes true.
            if (placementId.startsWith(rewardFloor6Placement)) {
                rewardFloor6Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 6 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor6Placement);
            }
            if (placementId.startsWith(rewardFloor5Placement)) {
                rewardFloor5Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 5 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor5Placement);
            }
            if (placementId.startsWith( rewardFloor4Placement)) {
                rewardFloor4Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 4 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor4Placement);
            }
            if (placementId.startsWith( rewardFloor3Placement)) {
                rewardFloor3Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 3 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor3Placement);
            }
            if (placementId.startsWith( rewardFloor2Placement)) {
                rewardFloor2Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 2 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor2Placement);
            }
            if (placementId.startsWith( rewardFloor1Placement)) {
                rewardFloor1Loaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor 1 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor1Placement);
            }
            // Prefix matching is enough for the common reward because no "Reward_Floor_" id begins
            // with "Rewarded_Android".
            if (placementId.startsWith( commonRewardPlacement)) {
                commonRewardLoaded = true;
                Log.wtf("Ads", "Unity Adv Reward floor common loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + commonRewardPlacement);
            }
        }

        /**
         * A failed rewarded load sets its flag to false, so showReward and getRewardFloorValue
         * skip that tier until a later load succeeds. Only the SDK message is logged, not the
         * error code.
         */
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            if (placementId.startsWith(rewardFloor6Placement)) {
                rewardFloor6Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 6: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor5Placement)) {
                rewardFloor5Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 5: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor4Placement)) {
                rewardFloor4Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 4: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor3Placement)) {
                rewardFloor3Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 3: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor2Placement)) {
                rewardFloor2Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 2: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor1Placement)) {
                rewardFloor1Loaded = false;
                Log.wtf("Ads", "Unity Reward floor 1: " + message + " error to load");
            }
            if (placementId.startsWith(commonRewardPlacement)) {
                commonRewardLoaded = false;
                Log.wtf("Ads", "Unity Reward floor Common: " + message + " error to load");
            }
        }
    }
}
