/*
 * create turns a granted tree Uri into the document Uri of that tree's top folder, by pairing the
 * tree with its own document id; getUri hands that Uri back.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * The top folder of a document tree that the user granted, as a document Uri.
 */
public class PathProvider {
    private final Uri uri;

    private PathProvider(Uri uri) {
        this.uri = uri;
    }

    public static PathProvider create(Context context, Uri treeUri) {
        return new PathProvider(DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri)));
    }

    public Uri getUri() {
        return uri;
    }
}
