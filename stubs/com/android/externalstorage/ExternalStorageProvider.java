// Stand-in for the system's external storage documents provider, for runs here: the document and
// tree Uris of com.android.externalstorage.documents, whose ids are "primary:path" or
// "<volume>:path", map to files under the external storage directory or /storage/<volume>. The
// start and the tests register it with Robolectric; it creates documents and opens their files.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    static File file(String documentId) {
        String volume = documentId.substring(0, documentId.indexOf(':'));
        File root = volume.equals("primary") ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
        return new File(root, documentId.substring(documentId.indexOf(':') + 1));
    }

    /** Answers DocumentsContract.createDocument: makes the file and returns the new document's Uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals("android:createDocument")) {
            return null;
        }
        Uri parent = extras.getParcelable("uri");
        String parentId = DocumentsContract.getDocumentId(parent);
        String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        try {
            // If a file of that name exists, createNewFile keeps it and the same Uri comes back,
            // while the system provider picks a new name such as "name (1)".
            new File(file(parentId), name).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String id = parentId + (parentId.endsWith(":") ? "" : "/") + name;
        Bundle result = new Bundle();
        result.putParcelable("uri", DocumentsContract.isTreeUri(parent)
                ? DocumentsContract.buildDocumentUriUsingTree(parent, id)
                : DocumentsContract.buildDocumentUri(AUTHORITY, id));
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Queries give null here, while the system provider answers them with document rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
