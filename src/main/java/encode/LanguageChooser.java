package encode;

import android.preference.PreferenceManager;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

/**
 * Lists the languages that the app has strings for. A choice is kept as PREF_LANG and the activity
 * is recreated, so that it starts with that locale.
 */
public class LanguageChooser {
    /** The chosen language, "language_COUNTRY". */
    public static String language;

    private static final String[] NAMES = {"English", "Español"};
    private static final String[] CODES = {"en_US", "es_ES"};

    private final MainActivity activity;

    public LanguageChooser(MainActivity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.createAlertBuilder()
                .setTitle(R.string.language)
                .setItems(NAMES, (dialog, which) -> {
                    language = CODES[which];
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("PREF_LANG", language).apply();
                    activity.recreate();
                })
                .show();
    }
}
