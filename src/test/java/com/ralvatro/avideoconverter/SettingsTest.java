/*
 * Tests of MainActivity's settings: style, output folder, language, the policy dialogs and the
 * consent prompt. mainScreen builds MainActivity directly, skipping the launcher. restart runs
 * that same instance through stop and start, so kept values must survive from preferences or the
 * views. The default Locale and LanguageChooser.language are static and reset after each test, so
 * later tests read English text.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import encode.LanguageChooser;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * AdsTest uses this too.
     */
    static ActivityController<MainActivity> mainScreen() {
        AppHost.prepare();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void restart(ActivityController<MainActivity> controller) {
        // The same instance goes through pause, stop, restart, start and resume; nothing is
        // recreated.
        controller.pause().stop().restart().start().resume();
    }

    @After
    public void englishAgain() {
        Locale.setDefault(Locale.US);
        LanguageChooser.language = null;
    }

    @Test
    public void whiteStyleRecoloursAndSurvivesARestart() {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        main.onClickWhiteStyle(null);
        // Saved under PREF_THEME as "white".
        assertEquals("white", PreferenceManager.getDefaultSharedPreferences(main).getString("PREF_THEME", ""));
        restart(controller);
        assertTrue(((RadioButton) main.findViewById(R.id.radioButtonStyleWhite)).isChecked());
        // After the restart, tab1's background is opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) main.findViewById(R.id.tab1).getBackground()).getColor());
    }

    @Test
    public void customOutputFolderAndItsTextAreKept() {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        main.findViewById(R.id.radioButtonCustom).performClick();
        // Choosing custom shows the folder field.
        assertEquals(View.VISIBLE, main.folderOutput.getVisibility());
        main.folderOutput.setText("Movies/converted");
        restart(controller);
        assertEquals("Movies/converted", main.folderOutput.getText().toString());

        // A new instance, which can only read what was saved.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) next.findViewById(R.id.radioButtonCustom)).isChecked());
        assertEquals(View.VISIBLE, next.folderOutput.getVisibility());
        assertEquals("Movies/converted", next.folderOutput.getText().toString());
    }

    static MainActivity chooseLanguage(ActivityController<MainActivity> controller, int position) {
        controller.get().onClickChooseLanguage(null);
        // position is passed as both the position and the row id; it becomes which in the
        // chooser's listener, indexing CODES.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
        // Draining the looper runs the recreate; controller.get() then returns the new instance.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static String filesTab(MainActivity main) {
        return ((Button) main.findViewById(R.id.buttonSelectFile)).getText().toString();
    }

    @Test
    public void chosenLanguageIsShownAfterTheRecreate() {
        ActivityController<MainActivity> controller = mainScreen();
        // Position 1 is es_ES.
        MainActivity recreated = chooseLanguage(controller, 1);
        assertEquals("es_ES", PreferenceManager.getDefaultSharedPreferences(recreated).getString("PREF_LANG", ""));
        assertEquals("Archivos", filesTab(recreated));
        // The tutorial tip dialog shown at start is found by its text view.
        TextView tip = WorkingFolderTest.shownDialogWith(R.id.textViewTipTutorial).findViewById(R.id.textViewTipTutorial);
        assertEquals("¡Bienvenido! Este breve tutorial muestra cómo convertir sus vídeos.", tip.getText().toString());

        // Position 0 brings English back on the same controller.
        assertEquals("Files", filesTab(chooseLanguage(controller, 0)));
    }

    @Test
    public void policyAndPrivacyOptionsDialogs() {
        MainActivity main = mainScreen().get();
        // A null view is passed, as with the other click handlers here.
        main.showPolicy(null);
        EncodeTest.dialogSaying(main.getString(R.string.privacy_policy_text), 5000);

        main.showGDPRPolicy(null);
        // The GDPR option asks before restarting.
        AlertDialog restart = EncodeTest.dialogSaying("The application will restart to apply the changes.", 5000);
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The restart goes through ProcessPhoenix, seen as the next activity the application
        // starts.
        assertEquals(ProcessPhoenix.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentDialogShowsAtTheStartWhenGdprApplies() throws Exception {
        // gdprApplies is stored before start, so the start sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).commit();
        AppHost.startMain();
        // The consent dialog is known by its opening sentence.
        EncodeTest.dialogSaying("This app uses Ads for monetization.", 5000);
    }
}
