/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package app.convert.ui;

import android.util.Log;

public class DebugLog {
    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
