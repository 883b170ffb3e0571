// Stand-in for the Google Mobile Ads SDK, which no registry serves: an interstitial ad. It loads only when a test fills its unit; showing it shows nothing
// and reports the ad as shown, then dismissed. As the SDK's, an ad expires an hour after its load, and showing it then fails.
package v1;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import j1.h_2;

public class a_2 {
    static final long EXPIRY_MILLIS = 60 * 60 * 1000;
    h_2 callback;
    final long loadedAt = SystemClock.uptimeMillis();

    public static void b(Context context, String unitId, AdRequest request, b_2 loadCallback) {
        MobileAds.answer(unitId, () -> loadCallback.b(new a_2()), loadCallback::a);
    }

    public void c(h_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback == null) {
            return;
        }
        if (SystemClock.uptimeMillis() - loadedAt > EXPIRY_MILLIS) {
            callback.c(new j1.a_2("The ad has expired"));
            return;
        }
        callback.e();
        callback.b();
    }
}
