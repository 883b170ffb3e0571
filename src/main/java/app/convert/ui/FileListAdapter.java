/*
 * Fills a RecyclerView with one row per file entry. onCreateViewHolder wraps a horizontal row
 * (icon, name, spacer, size) and a separator in a vertical layout, and gives the row and its
 * children fixed ids. bindHolder finds those views by id and passes them to bindRow. bindRow
 * parses the "name:size" entry, formats the size, picks an icon from the name's extension and sets
 * a click that opens the video player on the file's path. Every instance shares one static
 * activity, which supplies resources, screen metrics and the file chooser's tree URI.
 */
package app.convert.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import storage.PathProvider;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    /**
     * Static, so each constructor call replaces it, and all adapters then use the most recently
     * passed activity.
     */
    private static MainActivity activity;
    public String[] files;

    public FileListAdapter(String[] files, MainActivity activity) {
        this.files = files;
        FileListAdapter.activity = activity;
    }

    /**
     * Matches with contains rather than endsWith, so the extension may sit anywhere in the
     * lowercased name. The video check runs first and the audio check second, so a name matching
     * both lists, such as "a.mp4.mp3", ends with the audio icon. If neither list matches, the icon
     * keeps whatever the caller set.
     */
    private void setIconForFile(String file, ImageButton icon) {

        if (file.contains(".avi") || file.contains(".mp4") || file.contains(".mpg")
                || file.contains(".mov") || file.contains(".3gp") || file.contains(".mkv")
                || file.contains(".m2ts") || file.contains(".asf") || file.contains(".ts")
                || file.contains(".m4v") || file.contains(".wmv") || file.contains(".flv")
                ) {
            if (AppConstants.darkStyle) {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.videopic2));
            } else
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.video_white));
        }

        if (file.contains(".wav") || file.contains(".aif") || file.contains(".mp3")
                || file.contains(".pcm") || file.contains(".raw") || file.contains(".mp2")
                || file.contains(".raw") || file.contains(".aac") || file.contains(".m4a")
                || file.contains(".ogg") || file.contains(".au") || file.contains(".flac")
                || file.contains(".m4b") || file.contains(".opus") || file.contains(".oga")
                || file.contains(".ra") || file.contains(".rm") || file.contains(".tta")
                || file.contains(".voc") || file.contains(".webm") || file.contains(".wv")
                || file.contains(".wma")) {
            if (AppConstants.darkStyle) {
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audiopic2));
            } else
                icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audio_white));
        }

    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The last colon splits name from size, so a name may contain ':'. An entry without a size, a
     * folder, is shown whole with an empty size text.
     */
    public void bindRow(final String entry, TextView nameText,
                        View spacer, TextView sizeText, ImageButton icon, LinearLayout row) {

        // Stays the whole entry if parsing below throws, so a folder name is shown unchanged.
        String file = entry;
        sizeText.setText("");
        try {
            Float px2 = 75 * getDensity();
            Float px3 = 90 * getDensity();
            // Leaves room for the icon (iconSize px) plus 75 dp and 90 dp. At density 2 those
            // come to 150 and 180 px.
            nameText.setWidth(getScreenWidth() - AppConstants.iconSize
                    - px2.intValue() - px3.intValue());
            // Applies to the first branch only; the units are decimal, not 1024-based. For example
            // 2500000 gives "2.5Mb", 1500 gives "1.5Kb", and 999 gives "999.0B". Exactly 1000000
            // fails "> 1e6" and shows "1000.0Kb".
            String unit = "Mb";

            // Entries have the form "name:sizeInBytes".
            Double size = new Double(entry.substring(entry.lastIndexOf(":") + 1));

            if (size > 1e6) {
                size /= 1e6;
            } else if (size > 1000) {
                size /= 1000;
                unit = "Kb";
            } else unit = "B";
            sizeText.setText(String.format("%.1f", size) + unit);
            sizeText.setTextSize(10);
            // Cuts at the last colon, so "a:b.mp4:2048" gives the name "a:b.mp4".
            file = entry.substring(0, entry.lastIndexOf(":"));
            nameText.setText(file);
        } catch (Exception e) {
        }


        // Resets to the generic icon before matching, because recycled rows would otherwise keep
        // the previous entry's icon when nothing matches.
        icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        setIconForFile(file.toLowerCase(), icon);
        nameText.setText(file);

        // Recomputed on each bind from the chooser's current tree URI, so the path follows the
        // folder currently chosen.
        PathProvider provider = PathProvider.create(activity, activity.fileChooser.treeUri);
        String filePath = FileChooser.getFilePath(activity, provider.getUri()) + "/" + file;

        // Replaced on every bind, so a recycled row opens the file it now shows and not the one it
        // held before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showVideoPlayer(filePath);
            }
        });

        // Reapplies height 0 and weight 1 at bind time, matching what buildRow set.
        LinearLayout.LayoutParams spacerParams = (LinearLayout.LayoutParams) spacer.getLayoutParams();
        spacerParams.height = 0;
        spacerParams.weight = 1;
        spacer.setLayoutParams(spacerParams);

    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the separator under each row, and its minimum height comes from separatorSize.
        View separator = new LinearLayout(parent.getContext());
        separator.setMinimumHeight(AppConstants.separatorSize);
        separator.setBackgroundDrawable(parent.getContext().getResources().
                getDrawable(R.drawable.border6_dark_blue));

        // Id 0 lets bindHolder find this row with findViewById(0) on the wrapper. The wrapper
        // checks itself and then its children in order, so it reaches this row before the icon
        // container inside it, which also has id 0.
        LinearLayout allRow = new LinearLayout(parent.getContext());
        buildRow(allRow, parent.getContext());
        allRow.setId(0);

        LinearLayout newRow = new LinearLayout(parent.getContext());
        newRow.setOrientation(LinearLayout.VERTICAL);
        newRow.addView(allRow);
        newRow.addView(separator);

        return new FileViewHolder(newRow);


    }

    /**
     * Adds the children in the order icon container, name, spacer, size. It gives them ids 0 to 3,
     * and the icon nested in the container gets id 4. bindHolder relies on ids 1 to 4, which are
     * unique within the row; the icon is reached through a recursive search.
     */
    public void buildRow(LinearLayout row, Context context) {
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameText = new TextView(context);
        View spacer = new TextView(context);
        if (AppConstants.darkStyle)
            row.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selectorfile));
        else {
            row.setBackgroundDrawable(activity.getResources().
                    getDrawable(R.drawable.selector_file_white));

        }
        TextView sizeText = new TextView(context);
        sizeText.setPadding(0, 0, 0, 0);
        if (AppConstants.darkStyle)
            sizeText.setTextColor(Color.parseColor("#BCFCFF"));
        else {
            sizeText.setTextColor(Color.parseColor("#646d77"));
        }
        // A fully transparent background, so the row's selector drawable shows through.
        sizeText.setBackgroundColor(Color.parseColor("#00000000"));
        nameText.setPadding(20, 0, 0, 0);

        ImageButton icon = new ImageButton(context);
        LinearLayout iconContainer = new LinearLayout(context);
        // The MATCH_PARENT and WRAP_CONTENT values are overwritten just below, making the
        // container an iconSize by iconSize square.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.height = AppConstants.iconSize;
        iconParams.width = AppConstants.iconSize;
        icon.setMaxHeight(AppConstants.iconSize);
        icon.setMinimumHeight(AppConstants.iconSize);
        icon.setMaxWidth(AppConstants.iconSize);
        icon.setMinimumWidth(AppConstants.iconSize);

        iconContainer.setLayoutParams(iconParams);
        iconContainer.addView(icon);
        icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        icon.setMinimumWidth(AppConstants.iconSize);
        icon.setMinimumHeight(AppConstants.iconSize);
        if (AppConstants.darkStyle)
            nameText.setTextColor(Color.parseColor("#BCFCFF"));
        else {
            nameText.setTextColor(Color.parseColor("#646d77"));
        }
        row.addView(iconContainer);
        row.addView(nameText);
        row.addView(spacer);
        row.addView(sizeText);

        iconContainer.setId(0);
        nameText.setId(1);
        spacer.setId(2);
        sizeText.setId(3);
        icon.setId(4);

        // This works only because spacer was already added to row, which gave it LinearLayout params.
        // Before addView it has none, and setting a field would throw.
        LinearLayout.LayoutParams spacerParams = (LinearLayout.LayoutParams) spacer.getLayoutParams();
        spacerParams.height = 0;
        // Weight 1 gives the spacer the row's spare width, pushing the size text to the right end.
        spacerParams.weight = 1;

        spacer.setLayoutParams(spacerParams);
    }

    /**
     * Android's scale factor from dp to pixels, read fresh from the default display on each call;
     * bindRow calls it twice per bind.
     */
    public Float getDensity() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.density;
    }

    /**
     * Width in pixels of the default display, used by bindRow to size the name column.
     */
    public int getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Works only on holders from onCreateViewHolder, because the id lookups expect that exact view
     * tree. It binds first and then sets both rows to full width and content height.
     */
    public void bindHolder(FileViewHolder fileViewHolder, int position) {
        LinearLayout newRow = fileViewHolder.getItemLayout();
        LinearLayout allRow = newRow.findViewById(0);
        TextView nameText = allRow.findViewById(1);
        View spacer = allRow.findViewById(2);
        TextView sizeText = allRow.findViewById(3);
        ImageButton icon = allRow.findViewById(4);
        bindRow(files[position], nameText, spacer, sizeText, icon, allRow);

        // Full width and content height.
        newRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        allRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Caches the root view as a LinearLayout; onCreateViewHolder always passes the vertical
     * wrapper.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }
    }
}
