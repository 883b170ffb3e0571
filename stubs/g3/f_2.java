// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the platform's entry points. No consent form is required, so the forms close at once
// without an error.
package g3;

import android.app.Activity;
import android.content.Context;

public class f_2 {
    private static final c_2 consentInformation = new c_2();

    public interface FormDismissedListener {
        void onDismissed(e_2 error);
    }

    public static c_2 a(Context context) {
        return consentInformation;
    }

    /** Loads and shows the consent form if it is required. */
    public static void b(Activity activity, FormDismissedListener listener) {
        listener.onDismissed(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, FormDismissedListener listener) {
        listener.onDismissed(null);
    }
}
