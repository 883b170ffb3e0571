// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the consent form's dismiss listener.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
