/*
 * Checks, and requests together, read and write external storage permission for one activity.
 */
package app.convert.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Storage permission at run time. The answer comes back to the activity's
 * onRequestPermissionsResult with request code 1.
 */
public class PermissionHelper {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        // True only when both are granted; one denied permission makes the result false.
        return activity.checkSelfPermission(STORAGE[0]) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(STORAGE[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // Asks for both at once; the answer is delivered later, not returned here.
        activity.requestPermissions(STORAGE, 1);
    }
}
