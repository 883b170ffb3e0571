/*
 * showConfirmDialog probes the file synchronously on the calling thread and stores the resulting
 * EncodeSettings both here and in activity.encodeOptions, so the options dialog edits the same
 * object. It then shows the source details. startEncoder hands that object, the input path and an
 * output path in app storage to a VideoEncodeTask, together with a new progress dialog. probe
 * parses ffmpeg's text line by line with two patterns and the codec helper.
 */
package app.encode.dialog;

import android.app.AlertDialog;
import android.util.Log;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.convert.ui.AppConstants;
import app.convert.ui.AppUtils;
import app.encode.VideoEncodeTask;
import app.settings.EncodeSettings;

/**
 * Asks to encode one file. The file is probed with ffmpeg into a new EncodeSettings, which becomes
 * the activity's current job; Options opens the options dialog for it, and Encode starts the
 * encoder, after a rewarded ad when one is held.
 */
public class EncodeDialog {
    private static final Pattern BITRATE = Pattern.compile("(\\d+) kb/s");
    /**
     * A size needs two to five digits on each side of the x and a word boundary at both ends, so
     * "1280x720," matches as 1280 and 720.
     */
    private static final Pattern SIZE = Pattern.compile("\\b(\\d{2,5})x(\\d{2,5})\\b");

    private final MainActivity activity;
    private final String name;
    private final String path;
    private EncodeSettings settings;
    public AlertDialog dialog;

    public EncodeDialog(MainActivity activity, String name, String path) {
        this.activity = activity;
        this.name = name;
        this.path = path;
    }

    public void showConfirmDialog() {
        settings = probe();
        activity.encodeOptions = settings;
        dialog = activity.createAlertBuilder()
                .setTitle(name)
                .setMessage(activity.getString(R.string.source_details, settings.getVideoCodec(),
                        settings.getAudioCodec(), AppConstants.inputSize.replace(":", "x"),
                        settings.getVideoBitrate(), settings.getAudioBitrate()))
                .setPositiveButton(R.string.encode, null)
                .setNeutralButton(R.string.options, (d, which) ->
                        new EncodeOptionsDialog(activity, settings).showCustomEncodeDialog(dialog))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show so that Encode leaves the dialog open while an ad plays.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // When showAdFor returns false, no ad was shown, so the encode starts and the dialog
            // closes here; when it returns true, this listener does neither.
            if (!activity.adDisplay.showAdFor(this)) {
                startEncoder();
                dialog.dismiss();
            }
        });
    }

    /** ffmpeg writes to app storage; VideoEncodeTask copies the result into the working folder. */
    public void startEncoder() {
        String fileName = new File(path).getName();
        activity.fileChooser.filePath = fileName;
        // For path "/in/clip.mov" and extension mp4 this is <filesDir>/clip.mp4; an earlier output
        // with the same base name and extension gets the same path.
        String outputPath = activity.getFilesDir() + "/" + AppUtils.stripExtension(fileName) + "." + settings.getExtension();
        EncodeProgressDialog progress = new EncodeProgressDialog(activity, name);
        new VideoEncodeTask(activity, activity.encodeHandler, progress.updateHandler, path, outputPath,
                activity.getFilesDir().getAbsolutePath(), settings).start();
    }

    /**
     * Reads "ffmpeg -i" output: each stream's codec and bitrate, the video size into
     * AppConstants.inputSize as "w:h", and the overall bitrate for a video stream that states none.
     */
    private EncodeSettings probe() {
        // The defaults are 128 kb/s for audio and 1000 kb/s overall. The video bitrate starts
        // null, so a stream without its own bitrate can fall back to the Duration line's figure.
        String videoCodec = "", audioCodec = "", videoBitrate = null, audioBitrate = "128", totalBitrate = "1000";
        // Cleared first, so a file without a detectable size does not keep the previous file's
        // size.
        AppConstants.inputSize = "";
        try {
            // ffmpeg prints stream details on stderr, so stderr is merged into the stream that is
            // read.
            Process process = new ProcessBuilder(AppConstants.ffmpegPath, "-i", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher bitrate = BITRATE.matcher(line);
                String rate = bitrate.find() ? bitrate.group(1) : null;
                // A line such as "Duration: 00:01:00.00, start: 0.000000, bitrate: 3000 kb/s" sets
                // the overall bitrate to 3000.
                if (line.contains("Duration:") && rate != null) {
                    totalBitrate = rate;
                } else if (line.contains("Stream") && line.contains("Video:")) {
                    videoCodec = codec(line, "Video:");
                    // Each later video stream overwrites the codec, bitrate and size, so the last
                    // one listed wins; a stream without kb/s resets the bitrate to null.
                    videoBitrate = rate;
                    Matcher size = SIZE.matcher(line);
                    if (size.find()) {
                        AppConstants.inputSize = size.group(1) + ":" + size.group(2);
                    }
                } else if (line.contains("Stream") && line.contains("Audio:")) {
                    audioCodec = codec(line, "Audio:");
                    // An audio stream without kb/s keeps the earlier value, which is 128 when no
                    // stream gave one.
                    audioBitrate = rate != null ? rate : audioBitrate;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            // Settings still come back after a failure, built from whatever was parsed plus the
            // defaults.
            Log.e("avideoConverter", "Exception probing " + path + ": " + e);
        }
        return new EncodeSettings(videoCodec, audioCodec, videoBitrate != null ? videoBitrate : totalBitrate, audioBitrate);
    }

    /** The first word after the stream kind: "Video: h264 (High), ..." gives "h264". */
    private static String codec(String line, String kind) {
        // The split also stops at a comma: "Audio: aac, 44100 Hz" gives "aac".
        return line.substring(line.indexOf(kind) + kind.length()).trim().split("[ ,]")[0];
    }
}
