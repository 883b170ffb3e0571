/*
 * Picks which of two ad managers shows an interstitial or rewarded ad by comparing adsManager's
 * floor value with adManager2's priority.
 */
package ads;

import app.encode.dialog.EncodeDialog;
import com.ralvatro.avideoconverter.presenter.MainActivity;

public class AdDisplayController {
    MainActivity activity;

    public AdDisplayController(MainActivity activ) {
        this.activity = activ;
    }

    public void showAdIfDue() {
        // A floor above the priority sends the ad to adsManager, and otherwise a priority of zero
        // or more sends it to adManager2. With floor 0.5 and priority 0.3, adsManager shows it.
        // With floor 0.2 and priority 0.3, adManager2 shows it. With floor -2 and priority -1,
        // nothing is shown.
        float rate = activity.adManager2.getInterstitialPriority();
        if (activity.adsManager.getInterstitialFloorValue() > rate) {
            activity.adsManager.showInterstitial();
        } else if (rate >= 0f) {
            activity.adManager2.showInterstitial();
        }
    }

    public boolean showAdFor(EncodeDialog dialog) {
        float rate = activity.adManager2.getRewardPriority();
        if (activity.adsManager.getRewardFloorValue() > rate) {
            activity.unityAds.currentAd =dialog;
            activity.adsManager.showReward(dialog);
            return true;
        } else if (rate >= 0f) {
            activity.adManager2.showRewarded(dialog);
            return true;
        }
        // False means neither manager was asked to show a rewarded ad.
        return false;
    }
}
