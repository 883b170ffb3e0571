package app.tutorial;

import android.content.res.Resources;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tutorial tips; the order they are added is the order they are shown.
 */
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
     * Must run before getTips or before a TutorialDialog is built. Each call replaces the list
     * with a fresh one.
     */
    void loadTips() {
        Resources resources = activity.getResources();
        tips = new ArrayList<>();

        TutorialTip tip1 = new TutorialTip(resources.getString(R.string.tip_1), R.drawable.computer_skills);
        tips.add(tip1);

        TutorialTip tip2 = new TutorialTip(resources.getString(R.string.tip_2), R.drawable.select_folder);
        tips.add(tip2);

        TutorialTip tip3 = new TutorialTip(resources.getString(R.string.tip_3), R.drawable.pickup_file);
        tips.add(tip3);

        TutorialTip tip4 = new TutorialTip(resources.getString(R.string.tip_4), R.drawable.select_profile);
        tips.add(tip4);

        TutorialTip tip5 = new TutorialTip(resources.getString(R.string.tip_5), R.drawable.select_container);
        tips.add(tip5);

        TutorialTip tip6 = new TutorialTip(resources.getString(R.string.tip_6), R.drawable.media_browser);
        tips.add(tip6);

        TutorialTip tip7 = new TutorialTip(resources.getString(R.string.tip_7), R.drawable.video_player);
        tips.add(tip7);

        TutorialTip tip8 = new TutorialTip(resources.getString(R.string.tip_8), R.drawable.report_bug);
        tips.add(tip8);

    }

    List<TutorialTip> getTips() {
        return tips;
    }
}
