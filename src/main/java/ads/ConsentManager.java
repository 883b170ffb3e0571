/*
 * Gathers user consent through the User Messaging Platform SDK and reads the IAB TCF values that
 * it stores in default shared preferences, then starts ads through the application object.
 * requestConsentInfo refreshes the consent status, shows the form when one is required, and calls
 * initAds whenever ads may be requested. hasConsent and isGdprApplicable read the stored strings
 * directly, and showConsentDialog uses them to decide whether to ask the user to reset consent.
 * Changing consent or privacy options ends in a full process restart through ProcessPhoenix, so
 * the new choices apply from a fresh start.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.advertissing.OpenAdsApplication;
import com.unity3d.services.core.properties.ClientProperties;

import app.convert.ui.Codecs;

import java.util.ArrayList;
import java.util.List;

public class ConsentManager {
    private Activity activity;
    OpenAdsApplication application;
    /**
     * Passed on to application.initAdManager; it stays null when the single-argument constructor
     * is used.
     */
    private Handler handler;

    public ConsentManager(Handler handler, Activity activ, OpenAdsApplication applic) {
        this.handler = handler;
        activity = activ;
        application = applic;

    }

    /**
     * Leaves application and handler null, so any path that reaches initAds needs the
     * three-argument constructor.
     */
    public ConsentManager(Activity activ) {
        activity = activ;
    }

    /**
     * Treats i as a 1-based position in a string of '0' and '1' characters. For "0110", i=2 and
     * i=3 give true, i=1 gives false, and i=5 gives false because the string is too short. A null
     * or empty string gives false for any i of at least 1.
     */
    private boolean hasConsentBit(String str, int i) {
        if (str == null) {
            return false;
        }
        return str.length() >= i && str.charAt(i - 1) == '1';
    }

    /**
     * Every listed purpose needs its consent bit, and vendorConsent is checked only after all of
     * them pass, so an empty list just returns vendorConsent.
     */
    private boolean hasAllPurposeConsents(List<Integer> purposeIds, String consentData, boolean vendorConsent) {
        for (Integer purposeId : purposeIds) {
            if (!hasConsentBit(consentData, purposeId.intValue())) {
                Log.wtf("AmemBost", "hasConsentFor: denied for purpose #" + purposeId);
                return false;
            }
        }
        return vendorConsent;
    }

    /**
     * A purpose passes when its legitimate-interest bit and vendorInterest are both set, or when
     * its consent bit and vendorConsent are both set. The local named hasConsent holds the
     * legitimate-interest result. The first purpose failing both checks ends the loop, and an
     * empty list returns true.
     */
    private boolean hasConsentOrInterest(List<Integer> purposeIds, String consentData, String interestData, boolean vendorConsent, boolean vendorInterest) {
        for (Integer purposeId : purposeIds) {
            boolean hasConsent = hasConsentBit(interestData, purposeId.intValue()) && vendorInterest;
            boolean hasConsentOrLegitimateInterest = hasConsentBit(consentData, purposeId.intValue()) && vendorConsent;
            if (!hasConsent && !hasConsentOrLegitimateInterest) {
                Log.wtf("AmemBost", "hasConsentOrLegitimateInterestFor: denied for #" + purposeId);
                return false;
            }
        }
        return true;
    }

    /**
     * A logged error does not stop the flow. Ads start whenever ads may be requested.
     */
    private void onConsentFormDone(ConsentInformation consentInformation, FormError error) {
        if (error != null) {
            logConsentError(error);
        }
        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    private void showConsentForm(ConsentInformation consentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> {
            onConsentFormDone(consentInformation, error);
        });
    }

    private static void logConsentError(FormError error) {
        Log.wtf("AmemBost", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    /**
     * The error argument is never read, so every call shows the restart dialog.
     */
    private void onConsentFormError(FormError error) {
        showRestartDialog();
    }

    private void initAds() {
        // Both calls go through application, which only the three-argument constructor sets; the
        // ad manager is given the handler before initializeAds runs.
        application.initAdManager(activity, handler);
        application.initializeAds(activity);
    }

    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // When Codecs.enabled is set, the dark device-default theme replaces the plain builder.
        if (Codecs.enabled) {
            builder = createDialogBuilder();
        }
        // Because the dialog can't be cancelled, the only way out is Ok, which restarts the
        // process.
        builder.setCancelable(false);
        builder.setTitle("Info");
        builder.setMessage("The application will restart to apply the changes.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The restart uses the application context held by the Unity Ads ClientProperties
                // class, not the activity.
                ProcessPhoenix.triggerRebirth(ClientProperties.getApplicationContext());
            }
        });
        Dialog view = builder.create();
        view.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dark background is applied once the dialog is showing and its window exists.
                AlertDialog alert = (AlertDialog) dialog;
                alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogstyledark);
            }
        });
        view.show();
    }

    public AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    }

    public boolean hasConsent(Context context) {
        // Each missing key reads as an empty string, and every bit check on an empty string fails,
        // so no stored data means no consent.
        SharedPreferences androidManager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsents = androidManager.getString("IABTCF_PurposeConsents", "");
        String vendorConsents = androidManager.getString("IABTCF_VendorConsents", "");
        String vendorLegitimateInterests = androidManager.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLegitimateInterests = androidManager.getString("IABTCF_PurposeLegitimateInterests", "");

        // Vendor 755 needs consent for purpose 1 and consent or legitimate interest for purposes 2, 7, 9 and 10.
        boolean containsVendor = hasConsentBit(vendorConsents, 755);
        boolean containsVendorLI = hasConsentBit(vendorLegitimateInterests, 755);
        List<Integer> containsPurpose1 = new ArrayList<>();
        containsPurpose1.add(1);
        List<Integer> containsPurpose270920 = new ArrayList<>();
        containsPurpose270920.add(2);
        containsPurpose270920.add(7);
        containsPurpose270920.add(9);
        containsPurpose270920.add(10);
        // Both checks must hold. For example, purpose consents "1000000000" with vendor consent
        // set and no legitimate-interest data pass purpose 1 but fail at purpose 2, because bit 2
        // is '0' and the interest string is empty.
        return hasAllPurposeConsents(containsPurpose1, purposeConsents, containsVendor) && hasConsentOrInterest(containsPurpose270920, purposeConsents, purposeLegitimateInterests, containsVendor, containsVendorLI);
    }

    public boolean requestConsentInfo() {
        try {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).addTestDeviceHashedId("YOUR_TEST_DEVICE_ID").build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();
            // On success the form is shown if required. On failure the error is only logged, so
            // ads can still start through the stored-status check below.
            consentInformation.requestConsentInfoUpdate(activity, requestParameters, () -> {
                showConsentForm(consentInformation);
            }, error -> {
                logConsentError(error);
            });
            // canRequestAds reflects the status stored from an earlier session, so ads can start
            // here before the update above returns.
            if (consentInformation.canRequestAds()) {
                initAds();
            }
            // True only means the request was sent, not that consent was given; false means
            // building or sending it threw.
            return true;
        } catch (Exception ex) {
            Log.wtf("AmemBost", ex.getMessage());
            return false;
        }
    }

    public boolean isGdprApplicable(Context context) {
        SharedPreferences androidManager = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The flag is stored as an int, and a missing key reads as 0, which counts as not
        // applicable.
        int gdpr = androidManager.getInt("IABTCF_gdprApplies", 0);
        return gdpr == 1;
    }

    public boolean showPrivacyOptions() {
        try {
            // Whatever the form's callback reports, onConsentFormError follows with the restart
            // dialog.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> {
                onConsentFormError(error);
            });
            return true;
        } catch (Exception ex) {
            Log.wtf("AmemBost", ex.getMessage());
            return false;
        }
    }

    public void showConsentDialog() {
        try {
            // No prompt appears when the stored consent already covers vendor 755, or when GDPR is
            // not flagged as applying.
            if (hasConsent(activity)) {
                return;
            }

            if (!isGdprApplicable(activity)) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (Codecs.enabled) {
                builder = createDialogBuilder();
            }
            builder.setCancelable(false);
            builder.setTitle("Info");
            builder.setMessage("This app uses Ads for monetization.\nPlease use the consent button to restart the app and accept the CMP privacy policy.");
            builder.setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Resetting clears the stored consent, so the consent form is requested again
                    // after the restart.
                    UserMessagingPlatform.getConsentInformation(activity).reset();
                    dialog.dismiss();
                    try {
                        // The half-second pause runs on the thread that handles the click, just
                        // before the restart.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ProcessPhoenix.triggerRebirth(ClientProperties.getApplicationContext());
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exit ends the process with status -1 and does not restart it.
                    System.exit(-1);
                }
            });
            Dialog view = builder.create();
            view.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog alert = (AlertDialog) dialog;
                    alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogstyledark);
                }
            });
            view.show();
        } catch (Exception ex) {
            // An exception while building or showing the dialog is logged under the Dialogs tag,
            // and no dialog appears.
            Log.d("Dialogs", "Exception:" + ex.getMessage());
        }
    }
}
