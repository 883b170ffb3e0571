/*
 * Shows the privacy policy text in an alert built by MainActivity.createAlertBuilder, with a
 * single OK button whose null listener lets the tap just close the dialog.
 */
package dialog;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

/**
 * Shows the privacy policy.
 */
public class PolicyDialog {
    private final MainActivity activity;

    public PolicyDialog(MainActivity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.createAlertBuilder()
                .setTitle(R.string.privacy_policy)
                .setMessage(R.string.privacy_policy_text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
