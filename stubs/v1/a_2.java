// Stand-in for the Google Mobile Ads SDK, which no registry serves: an interstitial ad. It loads only when a test fills its unit; showing it shows nothing
// and reports the ad as shown, then dismissed.
package v1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import j1.h_2;

public class a_2 {
    h_2 callback;

    public static void b(Context context, String unitId, AdRequest request, b_2 loadCallback) {
        MobileAds.answer(unitId, () -> loadCallback.b(new a_2()), loadCallback::a);
    }

    public void c(h_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
