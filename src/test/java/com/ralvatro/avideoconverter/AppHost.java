/*
 * Helpers that every Robolectric test here uses to bring the app up. prepare sets the host state,
 * and launch and follow walk the activity chain from the launcher activity to MainActivity.
 * idleUntil pumps the main looper while background threads work, and externalStorage makes folders
 * for test files. startMain runs prepare before anything is built, and tests that build an
 * activity themselves call prepare first.
 */
package com.ralvatro.avideoconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.externalstorage.ExternalStorageProvider;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import app.encode.dialog.EncodeProgressDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The host's part for runs here: the native libraries come from stubs/lib and the documents
 * provider is the stand-in. launch() starts the app as the launcher does.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void prepare() {
        Context app = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory the tests run from.
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/lib").getAbsolutePath();
        // Registers the document provider under its authority so document Uris built with it
        // resolve.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        // A new process starts with the progress dialog's texts unset; statics outlive a test.
        EncodeProgressDialog.fileNameDefault = null;
        EncodeProgressDialog.codecDefault = null;
        EncodeProgressDialog.codecOutputDefault = null;
        EncodeProgressDialog.durationDefault = null;
    }

    /** Starts the LAUNCHER activity of the manifest. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the manifest's launcher intent, whose component names
        // the class to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Follows the activity to the one it starts next, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> next) {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        // Polled, since the launcher may start the next activity only after background work; after
        // 15 s idleUntil fails the test.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 15000);
        return Robolectric.buildActivity(next, started[0]).setup().get();
    }

    /** The app from its start to the main screen. */
    public static MainActivity startMain() throws Exception {
        prepare();
        return follow(launch(), MainActivity.class);
    }

    /** Runs the main thread's work, which background threads post to, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // A wall-clock deadline, since background threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time between drains; an interrupt fails the
                // test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static File externalStorage(String path) {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), path);
        // mkdirs also makes missing parents; its result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }
}
