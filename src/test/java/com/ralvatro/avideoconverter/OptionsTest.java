/*
 * Tests of the encode options dialog: how container, codec and quality picks become the ffmpeg
 * command and the output file, and that cancelling a running encode stops ffmpeg. Spinners are set
 * by position, with layout passes around each selection. The OK button writes the choice into the
 * EncodeSettings the dialog was given. The end-to-end cases then press Encode and read the output
 * back through EncodeTest's helpers.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.convert.ui.AppConstants;
import app.encode.VideoEncodeTask;
import app.encode.dialog.EncodeOptionsDialog;
import app.settings.EncodeSettings;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Lays the dialog out, so that its spinners report their selections, as on a screen. */
    static void settle(Dialog dialog) {
        // Measured at 1000 px wide with up to 2000 px of height, then laid out at the measured
        // height.
        View root = dialog.getWindow().getDecorView();
        // Each pass drains the main looper, so work posted during one layout is laid out by the
        // next.
        for (int pass = 0; pass < 4; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1000, root.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Chooses container, codec, video quality and audio quality by position, then presses OK. */
    static void choose(Dialog options, int container, int codec, int videoQuality, int audioQuality) {
        // Each spinner id is paired with the position at the same index.
        int[] spinners = {R.id.spinnercontainer, R.id.spinnercodec, R.id.spinnervideoquality, R.id.spinneraudioquality};
        int[] positions = {container, codec, videoQuality, audioQuality};
        // Laid out first, so the first selection lands on a laid-out spinner.
        settle(options);
        // Set in order container, codec, video quality, audio quality, with a settle after each,
        // so each spinner is set after the one before has taken effect.
        for (int i = 0; i < 4; i++) {
            ((Spinner) options.findViewById(spinners[i])).setSelection(positions[i]);
            settle(options);
        }
        // OK commits all four choices.
        options.findViewById(R.id.buttonOkCodec).performClick();
    }

    /** Opens the options of the encode dialog of the picked file. */
    static Dialog openOptions(MainActivity main, String path) {
        EncodeTest.pick(main, path);
        // The neutral button of the encode dialog opens the options.
        EncodeTest.dialogSaying("Codecs:", 10000).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by its container spinner.
        return WorkingFolderTest.shownDialogWith(R.id.spinnercontainer);
    }

    @Test
    public void chosenContainerCodecAndQualityMakeTheOutput() throws Exception {
        MainActivity main = EncodeTest.startWithFolder("Movies/options");
        File folder = AppHost.externalStorage("Movies/options");
        // A two-second mpeg4 source with aac sound.
        EncodeTest.video(folder, "clip.mp4", 2, "160x120", "mpeg4");

        // mkv, mpeg4 (the source's codec) at quality 5 of 10, audio as it is.
        choose(openOptions(main, "Movies/options/clip.mp4"), 4, 2, 5, 0);
        // Quality 5 encodes at a set bitrate instead of copying.
        assertTrue(main.encodeOptions.getCommand().contains("-c:v mpeg4 -b:v"));
        assertEquals(main.getString(R.string.success_message), EncodeTest.encode(main));

        // The .mkv name needs no "(1)" since the source is .mp4.
        File output = new File(folder, "clip.mkv");
        assertEquals("mpeg4\naac", EncodeTest.probe(output, "stream=codec_name"));
        // ffprobe's format name for mkv begins with "matroska".
        assertTrue(EncodeTest.probe(output, "format=format_name").startsWith("matroska"));

        // wmv: msmpeg4v3 video with wmav2 audio.
        choose(openOptions(main, "Movies/options/clip.mp4"), 8, 0, 0, 0);
        assertEquals(main.getString(R.string.success_message), EncodeTest.encode(main));
        assertEquals("msmpeg4v3\nwmav2", EncodeTest.probe(new File(folder, "clip.wmv"), "stream=codec_name"));
    }

    @Test
    public void optionsCopyOrEncodeByTheirRules() throws Exception {
        MainActivity main = AppHost.startMain();
        // A static, so it stays set for any later test in this process.
        AppConstants.inputSize = "160:120";
        // An unshown Dialog serves only as the parent passed to showCustomEncodeDialog.
        Dialog parent = new Dialog(main);

        // The source's codecs at quality 0 are copied.
        EncodeSettings same = new EncodeSettings("mpeg4", "aac", "1200", "128");
        new EncodeOptionsDialog(main, same).showCustomEncodeDialog(parent);
        // Container 0, codec 1 (the source's mpeg4), both qualities 0.
        choose(WorkingFolderTest.shownDialogWith(R.id.spinnercontainer), 0, 1, 0, 0);
        assertEquals(" -vcodec copy  -acodec copy ", same.getCommand());
        // A copy still counts as a custom command.
        assertTrue(same.hasCustomCommand());

        // Quality n keeps 1/(11-n) of the source bitrate: 1200/6 and 128/2.
        EncodeSettings lower = new EncodeSettings("mpeg4", "aac", "1200", "128");
        new EncodeOptionsDialog(main, lower).showCustomEncodeDialog(parent);
        choose(WorkingFolderTest.shownDialogWith(R.id.spinnercontainer), 0, 1, 5, 9);
        assertEquals("-c:v mpeg4 -b:v 200k -b:a 64k", lower.getCommand());

        // asf takes wmav2 audio, so aac is forced on it.
        EncodeSettings asf = new EncodeSettings("mpeg4", "aac", "1200", "128");
        new EncodeOptionsDialog(main, asf).showCustomEncodeDialog(parent);
        // Container 1 with codec 0, which is msmpeg4 there, both qualities 0.
        choose(WorkingFolderTest.shownDialogWith(R.id.spinnercontainer), 1, 0, 0, 0);
        // A non-source codec at quality 0 keeps the full 1200k and 128k, with -c:a aac last.
        assertEquals("-c:v msmpeg4 -b:v 1200k -b:a 128k -c:a aac ", asf.getCommand());
        assertEquals("asf", asf.getExtension());
    }

    @Test
    public void cancelledEncodeStopsFfmpegAndLeavesNoOutput() throws Exception {
        MainActivity main = EncodeTest.startWithFolder("Movies/cancel");
        File folder = AppHost.externalStorage("Movies/cancel");
        // A ten-second 720p source, so the encode runs long enough to cancel.
        EncodeTest.video(folder, "long.mp4", 10, "1280x720", "mpeg4");
        // libx265 encodes 720p far slower than real time here.
        choose(openOptions(main, "Movies/cancel/long.mp4"), 0, 2, 0, 0);
        // Pressed directly, since encode() would wait for the end.
        EncodeTest.dialogSaying("Codecs:", 10000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The task publishes the running process in this static; the test waits until it is alive.
        AppHost.idleUntil(() -> VideoEncodeTask.ffmpegProcess != null && VideoEncodeTask.ffmpegProcess.isAlive(), 20000);
        Process ffmpeg = VideoEncodeTask.ffmpegProcess;
        // The progress dialog is known by its total progress bar.
        Dialog progress = WorkingFolderTest.shownDialogWith(R.id.linearLayoutProgressBarTotal);

        // cancel() asks first; answering no keeps both the dialog and ffmpeg running.
        progress.cancel();
        AlertDialog confirm = EncodeTest.dialogSaying(main.getString(R.string.stop_encode), 5000);
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
        assertTrue(ffmpeg.isAlive());

        progress.cancel();
        EncodeTest.dialogSaying(main.getString(R.string.stop_encode), 5000)
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering yes ends ffmpeg within ten seconds.
        assertTrue(ffmpeg.waitFor(10, TimeUnit.SECONDS));
        // Neither a file named after the source in the files dir nor a (1) output remains.
        assertFalse(new File(main.getFilesDir(), "long.mp4").exists());
        assertFalse(new File(folder, "(1)long.mp4").exists());
    }
}
