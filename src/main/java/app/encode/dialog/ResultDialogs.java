/*
 * Each method builds a dialog from the activity's createAlertBuilder and shows it at once. Buttons
 * given a null listener only close the dialog; the exit dialog's Yes is the only button that acts,
 * by calling activity.exitApp.
 */
package app.encode.dialog;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

/**
 * The exit question and the dialogs that end an encode or tell the user something.
 */
public class ResultDialogs {
    private final MainActivity activity;

    public ResultDialogs(MainActivity activity) {
        this.activity = activity;
    }

    /** Yes ends the app; no leaves it open. */
    public void showExitDialog() {
        activity.createAlertBuilder()
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> activity.exitApp())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void showSuccessDialog() {
        // Uses the same layout as showInfoDialog, with the info title and the fixed success text.
        showInfoDialog(activity.getString(R.string.success_message));
    }

    public void showErrorDialog() {
        // The title and message are fixed resources; no error detail is passed in.
        activity.createAlertBuilder()
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showInfoDialog(String message) {
        activity.createAlertBuilder()
                .setTitle(R.string.info)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
