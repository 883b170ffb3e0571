/*
 * Starts the system pickers for a folder tree and a video document, then checks a picked document
 * on a worker thread against the treeUri set beforehand. The outcome is reported only as an
 * integer status posted to the handler. An accepted file's readable path is appended to
 * MainActivity.selectedFiles before the status that follows it is posted.
 */
package app.convert.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import storage.PathProvider;

/**
 * The working folder (a document tree, request code 2) and the file to encode (the document
 * picker, request code 3). Both results come back through MainActivity.onActivityResult.
 */
public class FileChooser {
    public static final int PICK_DOCUMENT_REQUEST = 3;

    private final MainActivity activity;
    private final Handler handler;
    /** The working folder's tree. */
    public Uri treeUri;
    /** Name of the picked file. */
    public String filePath;

    public FileChooser(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void requestDocumentTree(Boolean showWarning) {
        if (showWarning) {
            Toast.makeText(activity, R.string.folder_warning, Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The grant flags ask for read and write access that can be persisted across restarts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, 2);
    }

    public void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the picker to openable documents of any video MIME type.
        intent.setType("video/*");
        activity.startActivityForResult(intent, PICK_DOCUMENT_REQUEST);
    }

    /**
     * Only files directly under the working folder may be encoded: any other posts 340543044.
     * A file whose path can't be read directly is first copied to app storage (345544). Then
     * 235 opens the encode dialog for MainActivity.selectedFiles.
     */
    public void onDocumentPicked(Uri document) {
        // The path checks and any copy run on this thread, so the only thing that reaches the UI
        // is sendStatus, through the handler.
        new Thread(() -> {
            String path = getFilePath(activity, document);
            // With tree "primary:Movies" and document "primary:Movies/clip.mp4", both map under
            // the external storage directory, and the parent of .../Movies/clip.mp4 equals
            // .../Movies. A file in Movies/sub fails this check, as does any document with no file
            // path or a null treeUri.
            if (path == null || treeUri == null || !new File(path).getParent().equals(
                    getFilePath(activity, PathProvider.create(activity, treeUri).getUri()))) {
                sendStatus(340543044);
                return;
            }
            filePath = new File(path).getName();
            try {
                if (!new File(path).canRead()) {
                    sendStatus(345544);
                    // The copy keeps the file name inside the cache directory, so a later pick of
                    // the same name overwrites it.
                    File copy = new File(activity.getCacheDir(), filePath);
                    try (InputStream in = activity.getContentResolver().openInputStream(document);
                         OutputStream out = new FileOutputStream(copy)) {
                        in.transferTo(out);
                    }
                    path = copy.getAbsolutePath();
                }
                MainActivity.selectedFiles.add(path);
                sendStatus(235);
            } catch (Exception ex) {
                // A failed open or copy only posts this status; nothing is added to selectedFiles.
                sendStatus(343345344);
            }
        }).start();
    }

    /** The file path of a document or tree Uri; null when it isn't a file of the external storage. */
    public static String getFilePath(Context context, Uri uri) {
        return AppUtils.treeUriToPath(uri.toString());
    }

    private void sendStatus(int status) {
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        // Every status travels under the same key, so the handler tells the outcomes apart only by
        // the integer.
        bundle.putInt("encode_mp3_int", status);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
