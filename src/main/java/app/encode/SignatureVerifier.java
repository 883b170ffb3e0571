/*
 * Runs on its own thread. For each suffix it runs the ls command through ShellRunner and, on the
 * first non-empty output, asks the activity to exit on the UI thread; otherwise it finishes
 * silently.
 */
package app.encode;

import com.ralvatro.avideoconverter.presenter.MainActivity;

import app.convert.ui.AppConstants;
import app.convert.ui.ShellRunner;

/**
 * Tamper check: a patched install leaves an odex file of this package under /data/app. When one
 * is found the app ends.
 */
public class SignatureVerifier extends Thread {
    private final MainActivity activity;

    public SignatureVerifier(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Suffixes 1 to 5 are tried; any output of ls means the file is there.
            for (int i = 1; i < 6; i++) {
                // Relies on ShellRunner being in STDOUT mode: ls reports a missing file on stderr,
                // which is then discarded. In STDERR mode that same message would count as a find.
                String found = ShellRunner.execute(AppConstants.outputPath
                        + " ls /data/app/com.ralvatro.avideoconverter-" + i + ".odex");
                if (!found.equals("")) {
                    activity.runOnUiThread(activity::exitApp);
                    return;
                }
            }
        } catch (Exception e) {
            // A failed command ends the checks without exiting, and the remaining suffixes are not
            // tried.
            android.util.Log.d("SignatureVerifier", "exception: " + e.getMessage());
        }
    }
}
