/*
 * Offers the app's languages as a list dialog. A tap stores the matching code in the static
 * language field and in default preferences under PREF_LANG. It then sets that locale as the
 * default and puts it into the base context's resources. Last, it recreates the activity so its
 * views are inflated again with the new strings.
 */
package encode;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.util.Locale;

/**
 * Lists the languages that the app has strings for. A choice is kept as PREF_LANG and applied to
 * the resources as MainActivity.initApp does, then the activity is recreated, so that its layout
 * is inflated in that locale.
 */
public class LanguageChooser {
    /** The chosen language, "language_COUNTRY". */
    public static String language;

    /**
     * NAMES and CODES are read by the same index, so an entry added to one needs its pair at the
     * same position in the other.
     */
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
                    // which is the tapped row's position, so it indexes CODES directly.
                    language = CODES[which];
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("PREF_LANG", language).apply();
                    // The code is split at its underscore: "es_ES" gives language "es" and country
                    // "ES".
                    Locale locale = new Locale(language.substring(0, language.indexOf("_")),
                            language.substring(language.indexOf("_") + 1));
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    Resources resources = activity.getBaseContext().getResources();
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                    // Without the recreate, views already inflated would keep the old language's
                    // strings.
                    activity.recreate();
                })
                .show();
    }
}
