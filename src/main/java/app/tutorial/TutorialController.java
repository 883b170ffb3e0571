/*
 * Runs the tutorial: showTutorial loads the tips, then builds and shows the dialog, then fills in
 * the first tip. The tips must be loaded before the dialog is built, because its constructor reads
 * them. Each later showNextTip call, driven by the dialog's next button, shows the tip at tipIndex
 * and advances it.
 */
package app.tutorial;

import android.view.View;

import com.ralvatro.avideoconverter.presenter.MainActivity;

public class TutorialController {

    MainActivity activity;
    TutorialTipsProvider tipsProvider;
    private TutorialDialog dialog;
    private int tipIndex = 0;

    public TutorialController(MainActivity activity) {
        this.activity = activity;
    }

    void showNextTip() {
        try {
            dialog.tipText.setText(tipsProvider.getTips().get(tipIndex).getText());
            int imgResId = tipsProvider.getTips().get(tipIndex).getIconResId();
            if (imgResId != -1) {
                dialog.tipImage.setImageResource(imgResId);
                dialog.tipImage.setVisibility(View.VISIBLE);
            } else {
                dialog.tipImage.setVisibility(View.GONE);
            }
            // Advances only after a tip was shown; past the last tip the list lookup throws, the
            // catch swallows it, and the dialog keeps its last tip.
            tipIndex += 1;
        } catch (Exception ex) {
        }

    }

    public void showTutorial() {
        tipIndex = 0;
        tipsProvider = new TutorialTipsProvider(activity);
        tipsProvider.loadTips();
        dialog = new TutorialDialog(this);
        dialog.show();
        showNextTip();
    }
}
