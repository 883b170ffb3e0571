/*
 * Helpers around the activity: density-based list sizes, saving and restoring three preferences,
 * mapping external-storage document Uris to file paths, copying a file into a document tree and
 * linking the native libraries. The preference methods reach the activity through a static field
 * that the constructor sets, so an AppUtils must exist before savePreferences is called.
 * loadPreferences also expects the activity's views to exist already.
 */
package app.convert.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.RadioButton;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.encode.NativeLibLinker;
import storage.PathProvider;

public class AppUtils {
    /**
     * Static, so each new AppUtils replaces the activity also used by the static savePreferences.
     */
    static MainActivity activity;

    public AppUtils(MainActivity activity) {
        AppUtils.activity = activity;
    }

    /** File list icon and row separator sizes for the screen's density. */
    public static void setDensityConfig(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // At density 2.0 the icon is 80 px and the separator 2 px; at 0.75 the icon is 30 px and
        // the cast gives a separator of 0, which max raises to 1 so rows stay separated.
        AppConstants.iconSize = (int) (40 * density);
        AppConstants.separatorSize = Math.max(1, (int) density);
    }

    /** Links the native libraries into files/lib, as StorageCheckTask does at the start. */
    public void installAssets() {
        new NativeLibLinker(activity).linkNativeLibs();
    }

    /**
     * Restores the palette, the output folder text and the output folder choice saved by
     * savePreferences.
     */
    public void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each default is the field's current value, so a key that was never saved leaves the
        // field as it was.
        AppConstants.themeName = prefs.getString("PREF_THEME", AppConstants.themeName);
        AppConstants.sdcardOutput = prefs.getString("PREF_SDCARD_OUTPUT", AppConstants.sdcardOutput);
        boolean custom = prefs.getBoolean("PREF_CUSTOM", false);
        ((RadioButton) activity.findViewById(custom ? R.id.radioButtonCustom : R.id.radioButtonSameInputFile)).setChecked(true);
        activity.folderOutput.setVisibility(custom ? View.VISIBLE : View.GONE);
        activity.refreshFolderText();
    }

    /** The output folder choice is the visibility that the radio handlers give the folder text. */
    public static void savePreferences() {
        // The field is updated from the text view first, so the stored value and
        // AppConstants.sdcardOutput agree.
        AppConstants.sdcardOutput = activity.folderOutput.getText().toString();
        // apply writes asynchronously and returns at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("PREF_THEME", AppConstants.themeName)
                .putString("PREF_SDCARD_OUTPUT", AppConstants.sdcardOutput)
                .putBoolean("PREF_CUSTOM", activity.folderOutput.getVisibility() == View.VISIBLE)
                .apply();
    }

    /**
     * The file path of a tree or document Uri of the external storage provider: "primary:Movies/x"
     * is Movies/x under the external storage directory, "1A2B-3C4D:x" is /storage/1A2B-3C4D/x.
     * Returns null for any other provider.
     */
    public static String treeUriToPath(String uriString) {
        Uri uri = Uri.parse(uriString);
        // Any other authority yields null, which FileChooser.onDocumentPicked treats as a file it
        // cannot use.
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return null;
        }
        // The last segment is the most specific id: the document's, else the tree's.
        List<String> segments = uri.getPathSegments();
        String id = segments.get(segments.size() - 1);
        String volume = id.substring(0, id.indexOf(":"));
        String path = id.substring(id.indexOf(":") + 1);
        String root = volume.equals("primary")
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + volume;
        return path.isEmpty() ? root : root + "/" + path;
    }

    /** "clip.mp4" gives "clip"; a name without a dot is returned whole. */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf(".");
        // The dot must come after the last slash. "dir.v1/clip" has its dot at 3 and its slash at
        // 6, so it comes back whole, while "clip.mp4" has its dot at 4 and no slash (-1), so it
        // gives "clip".
        return dot > name.lastIndexOf("/") ? name.substring(0, dot) : name;
    }

    /** Opens the file, then creates the document name in the folder of the tree and copies the file into it. */
    public static void copyFileToDocument(Context context, String sourcePath, String name, PathProvider folder)
            throws IOException {
        // try-with-resources closes both streams even when the copy fails midway. The document is
        // created before any byte is copied, so a failure can leave a partial document in the
        // folder.
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = context.getContentResolver().openOutputStream(DocumentsContract.createDocument(
                     context.getContentResolver(), folder.getUri(), "application/octet-stream", name))) {
            byte[] buffer = new byte[65536];
            int read;
            // Copies in 64 KiB chunks until read returns -1 at the end of the file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }
}
