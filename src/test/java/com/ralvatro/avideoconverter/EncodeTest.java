/*
 * End-to-end encode tests. They make real media with the ffmpeg and ffprobe command-line tools and
 * place it under external storage. They hand it to MainActivity as a document-picker result and
 * press Encode in the dialog that follows. Each test waits on the main looper for the success or
 * error dialog. It then checks the output that ffprobe reads back, the output's name and the
 * progress dialog's fields. OptionsTest and SettingsTest reuse the static helpers.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.convert.ui.FileChooser;
import app.encode.dialog.EncodeProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class EncodeTest {

    /** A test video with sound, made by ffmpeg. */
    static File video(File folder, String name, int seconds, String size, String codec) throws Exception {
        File file = new File(folder, name);
        // Two lavfi inputs, a test pattern at 25 fps and a sine tone, both lasting the given
        // seconds; -y overwrites and -shortest ends the file with the shorter stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size
                + ":rate=25", "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", codec, "-c:a", "aac",
                "-shortest", file.getAbsolutePath());
        return file;
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a tool's error text is what a failed assertion prints.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The whole output is read before waitFor, so a full pipe cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        // Any non-zero exit fails the test, with the output as the message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    static String probe(File file, String entries) throws Exception {
        // nw=1:nk=1 drops section wrappers and key names, so a file with two streams reads as
        // "h264\naac".
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath());
    }

    /** A working folder under the external storage, chosen from the start. */
    static MainActivity startWithFolder(String path) throws Exception {
        MainActivity main = AppHost.startMain();
        // The folder is made before it is chosen, so the chooser finds it.
        AppHost.externalStorage(path);
        WorkingFolderTest.chooseFolder(main, path);
        return main;
    }

    /** Picks the document of the external storage path through the document picker. */
    static void pick(MainActivity main, String path) {
        // The handler starts ACTION_OPEN_DOCUMENT, which the shadow captures instead of running.
        main.pickUpFileToEncode(null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        // Primary-volume document ids are "primary:" plus the path, e.g.
        // "primary:Movies/enc/clip.mp4".
        Uri document = DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path);
        shadowOf(main).receiveResult(request.intent, MainActivity.RESULT_OK, new Intent().setData(document));
    }

    static AlertDialog dialogSaying(String message, long timeoutMillis) {
        // Polls the latest alert; message() gives "" for none or a hidden one, so only a shown
        // dialog can match.
        AppHost.idleUntil(() -> message(ShadowAlertDialog.getLatestAlertDialog()).contains(message), timeoutMillis);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /** Presses Encode in the encode dialog and waits for the dialog that ends the encode. */
    static String encode(MainActivity main) {
        // The encode dialog is known by "Codecs:" in its message; its positive button starts the
        // encode.
        dialogSaying("Codecs:", 10000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> {
            String message = message(ShadowAlertDialog.getLatestAlertDialog());
            return message.equals(main.getString(R.string.success_message))
                    || message.equals(main.getString(R.string.error_message));
        }, 120000);
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    static String text(Dialog dialog, int id) {
        // A dialog without the id fails here on the null view.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedVideoIsEncodedIntoTheWorkingFolder() throws Exception {
        MainActivity main = startWithFolder("Movies/enc");
        File folder = AppHost.externalStorage("Movies/enc");
        // A two-second 160x120 H.264 clip with AAC sound.
        video(folder, "clip.mp4", 2, "160x120", "libx264");

        pick(main, "Movies/enc/clip.mp4");
        assertEquals(main.getString(R.string.success_message), encode(main));

        // The source keeps its name, so the output takes the "(1)" one.
        File output = new File(folder, "(1)clip.mp4");
        // The output keeps the source's codecs.
        assertEquals("h264\naac", probe(output, "stream=codec_name"));
        assertEquals(2.0, Double.parseDouble(probe(output, "format=duration")), 0.1);
        // Nothing named after the source is left in the app's files dir.
        assertFalse(new File(main.getFilesDir(), "clip.mp4").exists());
        WorkingFolderTest.mediaList(main, 2);

        // ffmpeg's "Duration: 00:00:02.00" and its last "time=00:00:02.00" read as 2 s.
        assertEquals(2, (int) EncodeProgressDialog.totalProgress);
        assertEquals(2, (int) EncodeProgressDialog.currentProgress);
        // The progress dialog is told apart from the alerts by its codec field.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.textViewCodecValue) != null).findFirst().get();
        assertEquals("clip.mp4", text(progress, R.id.textViewFileNameValue));
        assertEquals("h264/aac", text(progress, R.id.textViewCodecValue));
        // The output field names the encoders, libx264 and aac, not the stream codecs.
        assertEquals("libx264/aac", text(progress, R.id.textViewCodecOutputValue));
        assertEquals("00:00:02.0", text(progress, R.id.textViewDurationValue));
        // The elapsed time only has to be under ten seconds.
        assertTrue(text(progress, R.id.textViewTimeEllapsedValue).startsWith("00:00:0"));

        pick(main, "Movies/enc/clip.mp4");
        assertEquals(main.getString(R.string.success_message), encode(main));
        // With clip.mp4 and (1)clip.mp4 both present, the next output is (2)clip.mp4.
        assertTrue(new File(folder, "(2)clip.mp4").exists());
    }

    @Test
    public void rawStreamWithNoKnownDurationIsEncoded() throws Exception {
        MainActivity main = startWithFolder("Movies/raw");
        File raw = new File(AppHost.externalStorage("Movies/raw"), "cam.h264");
        // Raw H.264 with no container and no sound, so no duration is known.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=25",
                "-c:v", "libx264", raw.getAbsolutePath());
        pick(main, "Movies/raw/cam.h264");
        assertEquals(main.getString(R.string.success_message), encode(main));
        // The output goes next to the source as cam.mp4, with no "(1)" since nothing there has
        // that name.
        assertEquals("h264", probe(new File(raw.getParentFile(), "cam.mp4"), "stream=codec_name"));
    }

    @Test
    public void textFileEndsInTheErrorDialog() throws Exception {
        MainActivity main = startWithFolder("Movies/text");
        Files.writeString(new File(AppHost.externalStorage("Movies/text"), "notes.txt").toPath(), "not a video");
        pick(main, "Movies/text/notes.txt");
        // ffmpeg fails on it, so encode() ends on the error dialog.
        assertEquals(main.getString(R.string.error_message), encode(main));
    }

    @Test
    public void fileOutsideTheWorkingFolderIsRefused() throws Exception {
        MainActivity main = startWithFolder("Movies/inside");
        // The clip sits in a subfolder of the working folder, not directly in it.
        video(AppHost.externalStorage("Movies/inside/sub"), "clip.mp4", 1, "160x120", "libx264");
        pick(main, "Movies/inside/sub/clip.mp4");
        // The refusal names the working folder's path as FileChooser resolves it from the tree.
        dialogSaying("Only the files under the folder:\n " + FileChooser.getFilePath(main,
                WorkingFolderTest.tree("Movies/inside")), 10000);
    }

    @Test
    public void videoOpenedFromAnotherAppGetsTheEncodeDialog() throws Exception {
        AppHost.prepare();
        // prepare only, with no launch: the activity is built straight from a VIEW intent carrying
        // a file Uri, as another app would send it.
        File clip = video(AppHost.externalStorage("Download"), "shared.mp4", 1, "160x120", "libx264");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip));
        Robolectric.buildActivity(MainActivity.class, view).setup();
        // The codecs are read from the shared file itself.
        assertTrue(dialogSaying("Codecs: h264 / aac", 10000).isShowing());
    }
}
