/*
 * Under Robolectric with native graphics, follows the app from AppHost's preparation through the
 * launcher activity to MainActivity and saves a PNG screenshot at each stage. The settings tab is
 * opened through its click handler with a null view before the last screenshot.
 */
package com.ralvatro.avideoconverter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the host's part (AppHost), then the LAUNCHER activity, followed to the main screen.
 * Screenshots of the splash and of both tabs go to target/. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Activity intro = AppHost.launch();
        screenshot(intro, "target/start-splash.png");
        MainActivity main = AppHost.follow(intro, MainActivity.class);
        screenshot(main, "target/start-main-files.png");
        main.onclickSettingsTab(null);
        screenshot(main, "target/start-main-settings.png");
    }

    /**
     * Keeps the decor view's current size by measuring it EXACTLY at its own width and height,
     * then draws it into an ARGB_8888 bitmap. A view never laid out has width 0, and createBitmap
     * throws for a size of 0.
     */
    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
