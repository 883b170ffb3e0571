// Stand-in for the Google Mobile Ads SDK, which no registry serves: a rewarded ad. It loads only when a test fills its unit; showing it shows nothing, earns
// the reward and reports the ad as dismissed.
package d2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import j1.h_2;
import j1.m_2;

public class c_2 {
    h_2 callback;

    public static void b(Context context, String unitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.answer(unitId, () -> loadCallback.b(new c_2()), loadCallback::a);
    }

    public void c(h_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity, m_2 rewardListener) {
        if (callback != null) {
            callback.e();
        }
        rewardListener.a(new b_2());
        if (callback != null) {
            callback.b();
        }
    }
}
