// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the consent information. Here consent is never required, so ads may always be requested.
package g3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    public interface UpdateSuccessListener {
        void onUpdated();
    }

    public interface UpdateFailureListener {
        void onFailed(e_2 error);
    }

    /** Requests the consent status; the answer arrives later on the main thread. */
    public void a(Activity activity, d_2 parameters, UpdateSuccessListener success, UpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(success::onUpdated);
    }

    /** Whether ads may be requested. */
    public boolean b() {
        return true;
    }

    /** Resets the stored consent. */
    public void c() {
    }
}
