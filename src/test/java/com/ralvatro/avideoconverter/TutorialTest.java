/*
 * Robolectric test of the tutorial dialog that MainActivity shows at start. It walks the tips with
 * the Next button, checks the text and picture of the first and the last one, turns off showing on
 * start and closes the dialog, then starts a new MainActivity to check that the choice holds.
 */
package com.ralvatro.avideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatro.avideoconverter.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /**
     * Compares the tip text with the string resource and the picture with the drawable resource
     * id; the shadow's getCreatedFromResId gives that id, which a Drawable does not keep itself.
     */
    static void assertTip(MainActivity main, Dialog tutorial, int text, int image) {
        assertEquals(main.getString(text), ((TextView) tutorial.findViewById(R.id.textViewTipTutorial)).getText().toString());
        assertEquals(image, shadowOf(((ImageView) tutorial.findViewById(R.id.imageViewTutorial)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void tutorialWalksItsTipsAndCanStayOff() throws Exception {
        MainActivity main = AppHost.startMain();
        Dialog tutorial = WorkingFolderTest.shownDialogWith(R.id.textViewTipTutorial);
        assertTip(main, tutorial, R.string.tip_1, R.drawable.computer_skills);
        // Eight clicks from tip_1 are one more than the seven that reach tip_8, so the test
        // expects the extra click to leave tip_8 in place rather than wrap back to tip_1.
        for (int tip = 2; tip <= 9; tip++) {
            tutorial.findViewById(R.id.buttonNextTutorial).performClick();
        }
        assertTip(main, tutorial, R.string.tip_8, R.drawable.report_bug);

        ((CheckBox) tutorial.findViewById(R.id.checkBoxShowOnStartTutorial)).setChecked(false);
        tutorial.findViewById(R.id.buttonCancelTutorial).performClick();
        assertFalse(tutorial.isShowing());

        // The new activity reads the unchecked option, so no tutorial may show; the first dialog
        // still sits in the shown list but is skipped because it is closed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(WorkingFolderTest.shownDialogWith(R.id.textViewTipTutorial));
    }
}
