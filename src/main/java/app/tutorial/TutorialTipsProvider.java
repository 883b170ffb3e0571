/*
 * Builds the fixed list of eight tutorial tips, each a string from resources paired with a
 * drawable id, in the order the controller steps through them.
 */
package app.tutorial;

import android.content.res.Resources;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.util.ArrayList;
import java.util.List;

class TutorialTipsProvider {

    MainActivity activity;

    TutorialTipsProvider(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stays null until loadTips runs.
     */
    private List<TutorialTip> tips;

    /**
     * Each call replaces the list with a fresh one, so lists handed out earlier keep their old
     * contents.
     */
    void loadTips() {
        Resources resources = activity.getResources();
        tips = new ArrayList<>();

        tips.add(new TutorialTip(resources.getString(R.string.tip_1), R.drawable.computer_skills));
        tips.add(new TutorialTip(resources.getString(R.string.tip_2), R.drawable.select_folder));
        tips.add(new TutorialTip(resources.getString(R.string.tip_3), R.drawable.pickup_file));
        tips.add(new TutorialTip(resources.getString(R.string.tip_4), R.drawable.select_profile));
        tips.add(new TutorialTip(resources.getString(R.string.tip_5), R.drawable.select_container));
        tips.add(new TutorialTip(resources.getString(R.string.tip_6), R.drawable.media_browser));
        tips.add(new TutorialTip(resources.getString(R.string.tip_7), R.drawable.video_player));
        tips.add(new TutorialTip(resources.getString(R.string.tip_8), R.drawable.report_bug));
    }

    /**
     * Returns the held list itself, so every caller shares the same instance.
     */
    List<TutorialTip> getTips() {
        return tips;
    }
}
