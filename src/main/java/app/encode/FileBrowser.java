/*
 * Builds list rows for a file browser and keeps the browsing state that the host activity reads
 * and writes. A file entry arrives as "name:sizeInBytes" and becomes a row with a type icon, the
 * name and a readable size. Tapping that row stores the chosen name and full path, then calls the
 * activity's openEncodeDialog. A folder row appends its name to currentPath, resets the scroll
 * fields and asks the activity to rescan that path. The storage methods reduce the app's
 * per-volume files directories to volume roots, to tell internal storage from a removable card.
 */
package app.encode;

import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.convert.ui.AppConstants;
import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.File;

public class FileBrowser {

    /**
     * Directory being listed. Row clicks build paths by appending to it, so it must be set before
     * any row is clicked.
     */
    public String currentPath = null;
    /**
     * Set together with selectedName by a file row click, right before activity.openEncodeDialog()
     * is called.
     */
    public String selectedPath = null;
    public String selectedName = null;
    public String pendingName = null;
    public String prefix = "";
    public String[] storageNames = new String[]{"Sd Int", "Sd Ext"};

    /**
     * Both scroll fields are reset to 0 whenever a folder row is entered, before the rescan is
     * requested.
     */
    public int scrollPosition = 0;
    public int topOffset = 0;
    public int sortMode = 0;
    public int selectedIndex = 0;

    public int itemCount;
    public String label;
    public String externalStoragePath;
    public String internalStoragePath;
    public File[] storageRoots;

    MainActivity activity;

    /**
     * Every view, resource and display lookup in this class goes through the given activity.
     */
    public FileBrowser(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Expects a lower-cased name and matches extensions with contains, so an extension anywhere in
     * the name counts; for example, "clip.mp4.bak" gets the video icon. Each list picks its dark
     * or light drawable from AppConstants.darkStyle. A name that matches neither list keeps the
     * background it already had.
     */
    private void applyFileIcon(String item, ImageButton icon) {

        if (item.contains(".avi") || item.contains(".mp4") || item.contains(".mpg")
                || item.contains(".mov") || item.contains(".3gp") || item.contains(".3gpp")
                || item.contains(".m4v") || item.contains(".wmv") || item.contains(".mkv")
                || item.contains(".asf") || item.contains(".ts") || item.contains(".m2ts")
                || item.contains(".ogg") || item.contains(".vob") || item.contains(".flv"))

            if (AppConstants.darkStyle) {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.videopic2));
            } else {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.video_white));
            }

        // This check is not an else of the video check and runs after it, so a name in both lists,
        // such as one containing ".ogg", ends with the audio icon.
        if (item.contains(".wav") || item.contains(".aif") || item.contains(".mp3")
                || item.contains(".pcm") ||
                item.contains(".raw") || item.contains(".mp2") || item.contains(".raw")
                || item.contains(".aac") || item.contains(".m4a")
                || item.contains(".ogg") || item.contains(".wma"))

            if (AppConstants.darkStyle) {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audiopic2));
            } else {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audio_white));
            }

    }

    /**
     * Builds one row: an icon, the name, and a size column. Text colours and the row selector
     * follow AppConstants.darkStyle.
     */
    public void addFileRow(String f) {
        String fileName = f;

        LinearLayout container = new LinearLayout(activity);
        container.setMinimumHeight(AppConstants.separatorSize);
        container.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.border6_dark_blue));


        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameText = new TextView(activity);
        nameText.setPadding(20, 0, 0, 0);
        nameText.setBackgroundColor(Color.parseColor("#00000000"));
        TextView sizeText = new TextView(activity);
        sizeText.setPadding(10, 0, 10, 0);
        if (AppConstants.darkStyle) {
            sizeText.setTextColor(Color.parseColor("#BCFCFF"));
        } else {
            sizeText.setTextColor(Color.parseColor("#646d77"));
        }

        sizeText.setBackgroundColor(Color.parseColor("#00000000"));


        try {

            // Density is the dp-to-pixel factor, so 110 dp becomes 110 * density pixels.
            Float offset = getDensity() * 110.0f;

            // Leaves room for the icon and 110 dp for the size column. For example, width 1080,
            // iconSize 96 and density 2.0 give 1080 - 96 - 220 = 764 px.
            nameText.setWidth(getScreenWidth() - AppConstants.iconSize - offset.intValue());

            String units = "Mb";

            // the entry has the form "name:sizeInBytes"
            Double num = new Double(f.substring(f.lastIndexOf(":") + 1));

            // Uses decimal units, not 1024-based ones: 2500000 shows as 2.5Mb, 45000 as 45.0Kb and
            // 800 as 800.0B. The bounds are strict, so exactly 1000000 shows as 1000.0Kb and
            // exactly 1000 as 1000.0B.
            if (num > 1000000) {
                num /= 1000000;
            } else if (num > 1000) {
                num /= 1000;
                units = "Kb";
            } else {
                units = "B";
            }

            // String.format uses the default locale, so the decimal separator can be a comma.
            sizeText.setText(String.format("%.1f", num) + units);
            sizeText.setTextSize(10f);
            // Both this and the size parse split at the last colon. If the size does not parse,
            // the catch leaves fileName as the whole entry and the name text empty; that whole
            // entry is then used for the icon and the selection.
            fileName = f.substring(0, f.lastIndexOf(":"));
            nameText.setText(fileName);

        } catch (Exception e) {
        }

        ImageButton icon = new ImageButton(activity);
        ViewGroup thumbContainer = new LinearLayout(activity);
        icon.setMaxHeight(AppConstants.iconSize);
        icon.setMinimumHeight(AppConstants.iconSize);
        icon.setMaxWidth(AppConstants.iconSize);
        icon.setMinimumWidth(AppConstants.iconSize);
        icon.setBackgroundColor(Color.parseColor("#00000000"));


        thumbContainer.addView(icon);
        // The generic data icon goes on first, so applyFileIcon only has to replace it for known
        // extensions.
        icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        // Lower-casing makes the extension checks ignore case, so "CLIP.MP4" also gets the video
        // icon.
        applyFileIcon(fileName.toLowerCase(), icon);

        icon.setMinimumWidth(AppConstants.iconSize);
        icon.setMinimumHeight(AppConstants.iconSize);

        if (AppConstants.darkStyle) {
            nameText.setTextColor(Color.parseColor("#BCFCFF"));
        } else {
            nameText.setTextColor(Color.parseColor("#646d77"));
        }

        // Copied into a final local because the anonymous listener can only capture effectively
        // final values, and fileName is reassigned above.
        final String fName = fileName;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = fName;
                // Joins the directory and the name with "/". For example,
                // "/storage/emulated/0/Movies" and "clip.mp4" give
                // "/storage/emulated/0/Movies/clip.mp4". Both selection fields are written before
                // the dialog call.
                selectedPath = currentPath + "/" + fName;
                activity.openEncodeDialog();
            }
        });

        if (AppConstants.darkStyle) {
            row.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selectorfile));
        } else {
            row.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_file_white));
        }

        row.addView(thumbContainer);
        row.addView(nameText);
        row.addView(sizeText);

    }

    /**
     * Folder rows have the folder icon and the name only, with no size column and no extension
     * check.
     */
    public void addFolderRow(final String folder) {
        LinearLayout container = new LinearLayout(activity);
        container.setMinimumHeight(AppConstants.separatorSize);
        container.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.border6_dark_blue));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameText = new TextView(activity);
        ImageButton icon = new ImageButton(activity);
        ViewGroup thumbContainer = new LinearLayout(activity);
        icon.setMaxHeight(AppConstants.iconSize);
        icon.setMinimumHeight(AppConstants.iconSize);
        icon.setMaxWidth(AppConstants.iconSize);
        icon.setMinimumWidth(AppConstants.iconSize);

        thumbContainer.addView(icon);
        icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.folder2));

        if (AppConstants.darkStyle) {
            nameText.setTextColor(Color.parseColor("#BCFCFF"));
        } else {
            nameText.setTextColor(Color.parseColor("#646d77"));
        }

        nameText.setText(folder);
        nameText.setPadding(20, 0, 0, 0);

        row.addView(thumbContainer);
        row.addView(nameText);

        if (AppConstants.darkStyle) {
            row.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selectorfile));
        } else {
            row.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_file_white));
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends on every click, so paths nest: "/storage/emulated/0" followed by "DCIM"
                // gives "/storage/emulated/0/DCIM". The scroll fields are reset before
                // scanDirectory is called with the new path.
                currentPath += "/" + folder;
                scrollPosition = 0;
                topOffset = 0;
                activity.scanDirectory(currentPath);
            }
        });

    }

    /**
     * Logical density of the default display, which is dpi / 160. For example, it is 2.0 on a 320
     * dpi screen.
     */
    public Float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * getExternalFilesDirs returns one app directory per storage volume, primary first, and an
     * entry may be null for a volume that is not mounted. With two or more entries, the second
     * one's root is the candidate. If primary storage is removable and its directory differs from
     * that candidate, the first entry's root is used instead. For example,
     * ".../emulated/0/Android/data/pkg/files" and "/storage/sdcard1/Android/data/pkg/files" with a
     * non-removable primary give "/storage/sdcard1". Any exception, including a null second entry,
     * gives "".
     */
    public String getExternalStoragePath() {
        String path = "";
        try {
            File[] storage = ContextCompat.getExternalFilesDirs(activity, null);
            String root;

            if (storage.length >= 2) {
                root = extractStorageRoot(storage[1].getAbsolutePath());
                if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(root)) {

                    if (Environment.isExternalStorageRemovable()) {
                        if (storage.length >= 2) root = extractStorageRoot(storage[1].getAbsolutePath());
                        else root = "";
                        if (root == null) root = "";
                    }
                } else if (Environment.isExternalStorageRemovable()) {
                    root = extractStorageRoot(storage[0].getAbsolutePath());
                    if (root == null) root = "";
                }
            } else {
                root = "";
            }

            // with a single entry on removable primary storage, that storage itself is the card
            if ((storage.length == 1 || storage[1] == null) && Environment.isExternalStorageRemovable()) {
                File externalStorage = Environment.getExternalStorageDirectory();
                String firstRoot = extractStorageRoot(storage[0].getAbsolutePath());
                if (externalStorage.getAbsolutePath().equals(firstRoot)) {
                    return firstRoot;
                }
            }
            // Unless the early return above was taken, the root chosen earlier is returned; with
            // fewer than two entries that root is "".
            path = root;

        } catch (Exception e) {
        }
        return path;
    }

    /**
     * In the usual case the first entry's root equals the primary storage directory and primary
     * storage is not removable, so that root is returned, for example "/storage/emulated/0". When
     * primary storage is removable, the second entry's root is taken instead. When the first root
     * differs from primary storage and primary is not removable, the result is "". Exceptions are
     * logged under the tag "ThreadStorage" and give "".
     */
    public String getInternalStoragePath() {
        String path = "";
        try {
            File[] storage = ContextCompat.getExternalFilesDirs(activity, null);
            String root;
            if (storage.length != 0) {
                root = extractStorageRoot(storage[0].getAbsolutePath());
                if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(root)) {
                    if (Environment.isExternalStorageRemovable()) {
                        if (storage.length >= 2) {
                            root = extractStorageRoot(storage[1].getAbsolutePath());
                            if (root == null) root = "";
                        } else {
                            root = "";
                        }
                    }
                } else {
                    if (Environment.isExternalStorageRemovable()) {
                        // With only one entry this index throws, so the catch logs it and "" is
                        // returned.
                        root = extractStorageRoot(storage[1].getAbsolutePath());
                        if (root == null) root = "";

                    } else {
                        root = "";
                    }
                }

            } else {
                root = "";
            }

            // with a single entry on removable primary storage there is no internal path; path is still ""
            if ((storage.length == 1 || storage[1] == null) && Environment.isExternalStorageRemovable()) {
                File externalStorage = Environment.getExternalStorageDirectory();
                String firstRoot = extractStorageRoot(storage[0].getAbsolutePath());
                if (externalStorage.getAbsolutePath().equals(firstRoot)) {
                    return path;
                }
            }
            path = root;
        } catch (Exception e) {
            Log.d("ThreadStorage", "" + e);
        }
        return path;
    }

    /**
     * Raw pixel width of the default display in its current rotation.
     */
    public int getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Cuts before the first "Android" and the slash in front of it, so
     * "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0". Without
     * "Android", indexOf returns -1 and the end index -2 throws, giving "". A null input also
     * gives "", so the result is never null.
     */
    public String extractStorageRoot(String storage) {
        String result = "";
        try {
            result = storage.substring(0, storage.indexOf("Android") - 1);
        } catch (Exception e) {
        }
        return result;
    }

}
