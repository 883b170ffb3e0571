/*
 * Robolectric tests of the working folder. A folder picked through the setup dialog's document
 * tree request is listed in MainActivity's RecyclerView with names, sizes and icons; a row's
 * content opens a player dialog that back or a playback error stops; and a new activity lists the
 * same folder without asking again. Tree Uris are built for ExternalStorageProvider's authority
 * and map to real files under Robolectric's external storage, which the helpers fill with files of
 * fixed sizes. The last two tests call AppUtils.treeUriToPath and FileListTask directly.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import app.convert.ui.AppUtils;
import app.encode.FileListTask;

@RunWith(RobolectricTestRunner.class)
public class WorkingFolderTest {

    /**
     * Builds the tree Uri a folder picker returns for a path on primary storage; an empty path
     * gives "primary:", the storage root.
     */
    static Uri tree(String path) {
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + path);
    }

    /**
     * setLength gives the file its size without writing any bytes, and that size is what the list
     * shows.
     */
    static void file(File folder, String name, long size) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
            file.setLength(size);
        }
    }

    /** The latest dialog on screen with the view of the given id. */
    static Dialog shownDialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, so a dialog opened later wins; dialogs closed
        // since stay in the list and are skipped by isShowing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        // Null when no open dialog holds the view, which the tests use to assert that a dialog is
        // absent.
        return null;
    }

    /** Answers the folder request of the setup dialog with the tree of the external storage path. */
    static void chooseFolder(MainActivity main, String path) {
        // Throws a NullPointerException when the setup dialog is not showing.
        shownDialogWith(R.id.buttonOkSetupFolder).findViewById(R.id.buttonOkSetupFolder).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The folder pick must use request code 2; receiveResult finds that code from the intent
        // and hands the answer to onActivityResult.
        assertEquals(2, request.requestCode);
        shadowOf(main).receiveResult(request.intent, MainActivity.RESULT_OK, new Intent().setData(tree(path)));
    }

    /** Lays the main screen out at its screen size; each of the rows must show in the list. */
    static RecyclerView mediaList(MainActivity main, int rows) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits until the adapter holds the expected rows, since the listing is not there at once
        // after the folder is chosen.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == rows, 5000);
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        View window = main.getWindow().getDecorView();
        // RecyclerView creates its row views only in a layout pass, so without this getChildAt
        // would return null.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            // Each row must have a height and lie wholly inside the list, so a long label that
            // pushes a row off screen fails here.
            assertTrue(row.getHeight() > 0 && row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        }
        return list;
    }

    static void assertRow(View row, String name, String size, int icon) {
        // The row's first child holds the content, whose name, size and icon views are found by
        // the ids 1, 3 and 4.
        LinearLayout content = (LinearLayout) ((LinearLayout) row).getChildAt(0);
        assertEquals(name, ((TextView) content.findViewById(1)).getText().toString());
        assertEquals(size, ((TextView) content.findViewById(3)).getText().toString());
        assertEquals(icon, shadowOf(((ImageButton) content.findViewById(4)).getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the labels' long test paths fill the small default one
    public void chosenFolderIsListedPlayedAndRestored() throws Exception {
        MainActivity main = AppHost.startMain();
        File folder = AppHost.externalStorage("Movies/work");
        // 2_500_000 bytes must show as 2.5Mb and 1_500 as 1.5Kb, so sizes step by 1000, not 1024,
        // which would give about 2.38Mb and 1.46Kb.
        file(folder, "clip.mp4", 2_500_000);
        file(folder, "Holiday.mkv", 1_500);
        file(folder, "notes.txt", 10);

        chooseFolder(main, "Movies/work");
        RecyclerView list = mediaList(main, 3);
        assertEquals("[MEDIA FILES] " + folder.getAbsolutePath(), main.mediaFolderText.getText().toString());
        // The order clip.mp4, Holiday.mkv, notes.txt means names compare ignoring case; in plain
        // String order "Holiday.mkv" would come first, as 'H' sorts before 'c'.
        assertRow(list.getChildAt(0), "clip.mp4", "2.5Mb", R.drawable.videopic2);
        assertRow(list.getChildAt(1), "Holiday.mkv", "1.5Kb", R.drawable.videopic2);
        assertRow(list.getChildAt(2), "notes.txt", "10.0B", R.drawable.datapic2);

        ((LinearLayout) list.getChildAt(0)).getChildAt(0).performClick();
        assertNotNull(shownDialogWith(R.id.simpleVideoView));
        // Back, or a playback error, closes the player and ends its playback.
        VideoView video = shownDialogWith(R.id.simpleVideoView).findViewById(R.id.simpleVideoView);
        shownDialogWith(R.id.simpleVideoView).onBackPressed();
        // The stop is checked only after idling, so it may happen in a posted step rather than in
        // the back handling itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        ((LinearLayout) list.getChildAt(0)).getChildAt(0).performClick();
        video = shownDialogWith(R.id.simpleVideoView).findViewById(R.id.simpleVideoView);
        // Calls the error listener set on the VideoView directly, since no media really plays
        // here.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());

        // The new activity must skip the setup dialog and list the stored folder again with the
        // same three rows.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shownDialogWith(R.id.buttonOkSetupFolder));
        mediaList(restarted, 3);
        assertEquals("[MEDIA FILES] " + folder.getAbsolutePath(), restarted.mediaFolderText.getText().toString());
    }

    @Test
    public void documentUrisGiveExternalStoragePaths() {
        String storage = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // "primary:" ids resolve under Environment's external storage directory.
        assertEquals(storage + "/Movies", AppUtils.treeUriToPath(tree("Movies").toString()));
        // An empty path resolves to the storage root, with no trailing slash.
        assertEquals(storage, AppUtils.treeUriToPath(tree("").toString()));
        // Any other volume resolves under /storage/<volume id>, not under the primary root.
        assertEquals("/storage/1A2B-3C4D/Videos", AppUtils.treeUriToPath(
                DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "1A2B-3C4D:Videos").toString()));
        Uri nested = DocumentsContract.buildDocumentUriUsingTree(tree("Movies"), "primary:Movies/trip/day 1.mp4");
        // A document Uri under a tree resolves from its own document id, and the space that the
        // Uri encodes in "day 1.mp4" comes back decoded.
        assertEquals(storage + "/Movies/trip/day 1.mp4", AppUtils.treeUriToPath(nested.toString()));
        // A media store Uri is not a tree or document Uri of this authority, so the result is
        // null.
        assertNull(AppUtils.treeUriToPath("content://media/external/video/media/7"));
    }

    @Test
    public void listHasFoldersFirstThenFilesByNameIgnoringCase() throws Exception {
        File folder = AppHost.externalStorage("Movies/order");
        file(folder, "b.txt", 1);
        file(folder, "A.mp4", 2);
        new File(folder, "z").mkdir();
        new File(folder, "C").mkdir();
        // run() executes on the test thread, and its result is the static FileListTask.fileNames
        // read right after.
        new FileListTask(new Handler(Looper.getMainLooper()), folder.listFiles()).run();
        // Folders come first, ordered ignoring case (C before z), then files as name:size with
        // A.mp4 before b.txt; the folders carry no size.
        assertArrayEquals(new String[]{"C", "z", "A.mp4:2", "b.txt:1"}, FileListTask.fileNames);
    }
}
