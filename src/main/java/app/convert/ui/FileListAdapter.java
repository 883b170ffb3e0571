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
     * Static, so constructing any adapter replaces the activity used by every existing adapter.
     */
    private static MainActivity activity;
    public String[] files;

    public FileListAdapter(String[] files, MainActivity activity) {
        this.files = files;
        FileListAdapter.activity = activity;
    }

    /**
     * Matches by substring, not suffix, so "a.mp4.txt" gets the video icon. Both checks run, and a
     * name matching both, like "x.mp4.ogg", ends with the audio icon. With no match, the icon set
     * before the call stays.
     */
    private void setIconForFile(String file, ImageButton b) {

        if (file.contains(".avi") || file.contains(".mp4") || file.contains(".mpg")
                || file.contains(".mov") || file.contains(".3gp") || file.contains(".mkv")
                || file.contains(".m2ts") || file.contains(".asf") || file.contains(".ts")
                || file.contains(".m4v") || file.contains(".wmv") || file.contains(".flv")
                ) {
            if (AppConstants.darkStyle) {
                b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.videopic2));
            } else
                b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.video_white));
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
                b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audiopic2));
            } else
                b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audio_white));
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
    public void bindRow(final String f2, TextView t2,
                        View v3, TextView t, ImageButton b2, LinearLayout ll) {

        String file;

        file = f2;
        t.setText("");
        try {
            Float px2 = 75 * getDensity();
            Float px3 = 90 * getDensity();
            // Leaves room for the icon (iconSize px) plus 75 dp and 90 dp. At density 2 those
            // come to 150 and 180 px.
            t2.setWidth(getScreenWidth() - AppConstants.iconSize
                    - px2.intValue() - px3.intValue());
            String unit = "Mb";

            // Entries have the form "name:sizeInBytes".
            Double aDouble = new Double(f2.substring(f2.lastIndexOf(":") + 1));

            // Units are decimal. 2,500,000 gives "2.5Mb" and 2,500 gives "2.5Kb", while exactly
            // 1000 stays "1000.0B" and exactly 1e6 becomes "1000.0Kb". The default locale picks
            // the decimal separator.
            if (aDouble > 1e6) {
                aDouble /= 1e6;
            } else if (aDouble > 1000) {
                aDouble /= 1000;
                unit = "Kb";
            } else unit = "B";
            t.setText(String.format("%.1f", aDouble) + unit);
            t.setTextSize(10);
            file = f2.substring(0, f2.lastIndexOf(":"));
            t2.setText(file);
        } catch (Exception e2) {
        }


        // Resets to the generic icon first, since a recycled row would otherwise keep the previous
        // file's icon when no extension matches.
        b2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        setIconForFile(file.toLowerCase(), b2);
        t2.setText(file);

        PathProvider provider = PathProvider.create(activity, activity.fileChooser.treeUri);
        String filePath = FileChooser.getFilePath(activity, provider.getUri()) + "/" + file;

        // The listener is replaced on every bind, so a recycled row opens the file it now shows.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showVideoPlayer(filePath);
            }
        });

        LinearLayout.LayoutParams row2Params = (LinearLayout.LayoutParams) v3.getLayoutParams();
        row2Params.height = 0;
        row2Params.weight = 1;
        v3.setLayoutParams(row2Params);

    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the separator under each row, and its minimum height comes from separatorSize.
        View v2 = new LinearLayout(parent.getContext());
        v2.setMinimumHeight(AppConstants.separatorSize);
        v2.setBackgroundDrawable(parent.getContext().getResources().
                getDrawable(R.drawable.border6_dark_blue));

        LinearLayout allRow = new LinearLayout(parent.getContext());
        buildRow(allRow, parent.getContext());
        // allRow must stay newRow's first child, because bindHolder finds it by id 0 and the
        // search returns the first match.
        allRow.setId(0);

        LinearLayout newRow = new LinearLayout(parent.getContext());
        newRow.setOrientation(LinearLayout.VERTICAL);
        newRow.addView(allRow);
        newRow.addView(v2);

        return new FileViewHolder(newRow);


    }

    public void buildRow(LinearLayout ll, Context context) {
        ll.setOrientation(0);
        TextView t2 = new TextView(context);
        View v3 = new TextView(context);
        if (AppConstants.darkStyle)
            ll.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selectorfile));
        else {
            ll.setBackgroundDrawable(activity.getResources().
                    getDrawable(R.drawable.selector_file_white));

        }
        TextView t = new TextView(context);
        t.setPadding(0, 0, 0, 0);
        if (AppConstants.darkStyle)
            t.setTextColor(Color.parseColor("#BCFCFF"));
        else {
            t.setTextColor(Color.parseColor("#646d77"));
        }
        t.setBackgroundColor(Color.parseColor("#00000000"));
        t2.setPadding(20, 0, 0, 0);

        ImageButton b2 = new ImageButton(context);
        LinearLayout llCon = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-1, -2);
        llParams.height = AppConstants.iconSize;
        llParams.width = AppConstants.iconSize;
        b2.setMaxHeight(AppConstants.iconSize);
        b2.setMinimumHeight(AppConstants.iconSize);
        b2.setMaxWidth(AppConstants.iconSize);
        b2.setMinimumWidth(AppConstants.iconSize);

        llCon.setLayoutParams(llParams);
        llCon.addView(b2);
        b2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        b2.setMinimumWidth(AppConstants.iconSize);
        b2.setMinimumHeight(AppConstants.iconSize);
        if (AppConstants.darkStyle)
            t2.setTextColor(Color.parseColor("#BCFCFF"));
        else {
            t2.setTextColor(Color.parseColor("#646d77"));
        }
        ll.addView(llCon);
        ll.addView(t2);
        ll.addView(v3);
        ll.addView(t);

        llCon.setId(0);
        t2.setId(1);
        v3.setId(2);
        t.setId(3);
        b2.setId(4);

        // This works only because v3 was already added to ll, which gave it LinearLayout params.
        // Before addView it has none, and setting a field would throw.
        LinearLayout.LayoutParams row2Params = (LinearLayout.LayoutParams) v3.getLayoutParams();
        row2Params.height = 0;
        // Weight 1 gives v3 the row's spare width, pushing the size text t to the right end.
        row2Params.weight = 1;

        v3.setLayoutParams(row2Params);
    }

    public Float getDensity() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.density;
    }

    public int getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public void bindHolder(FileViewHolder fileViewHolder, int position) {
        LinearLayout newRow = fileViewHolder.getItemLayout();
        LinearLayout allRow = (LinearLayout) newRow.findViewById(0);
        LinearLayout llCon = (LinearLayout) allRow.findViewById(0);
        TextView t2 = (TextView) allRow.findViewById(1);
        View v3 = (View) allRow.findViewById(2);
        TextView t = (TextView) allRow.findViewById(3);
        ImageButton b2 = (ImageButton) allRow.findViewById(4);
        bindRow(files[position], t2, v3, t, b2, allRow);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
        newRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        allRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            // itemView must be a LinearLayout, or this cast throws ClassCastException.
            itemLayout = (LinearLayout) itemView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }
    }
}
