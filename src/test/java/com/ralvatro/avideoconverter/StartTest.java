/*
 * Robolectric tests of the app's start. Launching through AppHost reaches MainActivity and its two
 * tabs switch, back opens the exit dialog, StorageCheckTask moves on once when the start ad never
 * answers, and a filled start ad is loaded before the main screen. Ad results come from MobileAds,
 * where no unit fills unless filledUnits lists it, and they arrive as posted main-looper messages,
 * so the tests idle the looper to receive them. Intro.adReady and Intro.adFailed are static, so a
 * test that sets them changes what later tests start from.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ralvatro.avideoconverter.advertissing.OpenAdsApplication;
import com.ralvatro.avideoconverter.presenter.Intro;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.encode.StorageCheckTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheMainScreenWhoseTabsSwitch() throws Exception {
        AppHost.prepare();
        Activity intro = AppHost.launch();
        // With no start ad, Intro goes on without waiting out StorageCheckTask's 10 s.
        AppHost.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null, 8000);
        MainActivity main = AppHost.follow(intro, MainActivity.class);

        // Unity's banner finds no fill and hands over to AdMob's.
        AppHost.idleUntil(() -> ((LinearLayout) main.findViewById(R.id.adViewMain)).getChildAt(0) instanceof AdView, 5000);

        TabHost tabs = main.findViewById(R.id.tabHost);
        // Two tabs, the file list at index 0 and the settings at index 1, as the two click
        // handlers below confirm.
        assertEquals(2, tabs.getTabWidget().getTabCount());
        main.onclickSettingsTab(null);
        assertEquals(1, tabs.getCurrentTab());
        main.onclickSelectFileTab(null);
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void startWithNoAnswerOnItsAdGoesOnOnceAfterTenSeconds() {
        AppHost.prepare();
        // Neither flag is set, as when the start ad has neither loaded nor failed.
        Intro.adReady = false;
        Intro.adFailed = false;
        List<Integer> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records each message's storage_process value, so both the count and the value
                // can be checked.
                sent.add(msg.getData().getInt("storage_process"));
            }
        };
        new StorageCheckTask(handler, Robolectric.buildActivity(Intro.class).get()).run();
        // Messages posted to the main looper are delivered only when it is idled, so before this
        // call sent is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message with the value 1; a second entry would mean the task went on twice.
        assertEquals(List.of(1), sent);
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        MainActivity main = AppHost.startMain();
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // AlertDialog shows the text given by setMessage in android.R.id.message.
        assertEquals(main.getString(R.string.exit_message),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void loadedStartAdIsShownBeforeTheMainScreen() throws Exception {
        // With this unit in filledUnits, the start ad's load answers with onAdLoaded instead of
        // failing with "No fill".
        MobileAds.filledUnits.add("<ADMOB_START_AD_UNIT_ID>");
        Intro.adFailed = false;
        try {
            AppHost.startMain();
            assertTrue(Intro.adReady);
            assertNotNull(((OpenAdsApplication) RuntimeEnvironment.getApplication()).startAd);
        } finally {
            MobileAds.filledUnits.clear();
            Intro.adReady = false;
        }
    }
}
