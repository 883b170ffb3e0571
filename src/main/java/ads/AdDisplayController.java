package ads;

import app.encode.dialog.EncodeDialog;
import com.ralvatro.avideoconverter.presenter.MainActivity;

public class AdDisplayController {
    MainActivity activity;

    public AdDisplayController(MainActivity activ) {
        this.activity = activ;
    }

    /**
     * Secondary wins only when its rate is strictly higher, so a tie such as 0.3 and 0.3 goes to
     * primary. If primary is negative and secondary is not higher, nothing shows.
     */
    public void showAdIfDue() {
        float rate = activity.primaryInterstitial.getShowRate();
        if (activity.secondaryInterstitial.getShowRate() > rate) {
            activity.secondaryInterstitial.showAd();
        } else if (rate >= 0f) {
            activity.primaryInterstitial.showAd();
        }
    }

    /**
     * Same choice as showAdIfDue. Only the secondary path records the dialog in currentAd. Returns
     * false when neither shows.
     */
    public boolean showAdFor(EncodeDialog dialog) {
        float rate = activity.primaryInterstitial.getEncodeShowRate();
        if (activity.secondaryInterstitial.getEncodeShowRate() > rate) {
            activity.unityAdsManager.currentAd =dialog;
            activity.secondaryInterstitial.showEncodeAd(dialog);
            return true;
        } else if (rate >= 0f) {
            activity.primaryInterstitial.showEncodeAd(dialog);
            return true;
        }
        return false;
    }
}
