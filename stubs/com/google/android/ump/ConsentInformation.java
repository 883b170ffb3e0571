// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the consent information. Here consent is never required, so ads may always be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** Requests the consent status; the answer arrives later on the main thread. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Always succeeds and ignores the parameters; the SDK can call the failure listener
        // instead.
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    /** Whether ads may be requested. */
    public boolean canRequestAds() {
        return true;
    }

    /** Resets the stored consent. */
    public void reset() {
    }
}
