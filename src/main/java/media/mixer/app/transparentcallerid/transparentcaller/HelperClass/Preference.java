/*
 * A lazily created single instance whose loadPref copies two saved values into
 * Setting_Activity.torchOn and Utils.selectedThemePosition. Setting_Activity calls it before it
 * builds its switch and grid.
 */
package media.mixer.app.transparentcallerid.transparentcaller.HelperClass;

import android.content.Context;

import media.mixer.app.transparentcallerid.transparentcaller.Activities.Setting_Activity;
import media.mixer.app.transparentcallerid.transparentcaller.Utils;

/**
 * Loads the saved settings into the static fields the screens read, so that a call screen started
 * by a receiver sees them without the settings screen having been opened.
 */
public class Preference {

    public static final String THEME_POSITION_KEY = "ThemePosition";
    private static Preference instance;

    public static Preference getInstanse() {
        if (instance == null) {
            instance = new Preference();
        }
        return instance;
    }

    /**
     * The torch flag from the "Setting" preferences, the picked theme from "CallingTheme".
     */
    public void loadPref(Context context) {
        Setting_Activity.torchOn = SharedPreference.getBooleanValue(context, SharedPreference.FLASH_ON_KEY, false);
        // Defaults to -1 when no theme was ever saved, which is the same "nothing picked" value
        // Utils starts with.
        Utils.selectedThemePosition = context.getSharedPreferences("CallingTheme", Context.MODE_PRIVATE).getInt(THEME_POSITION_KEY, -1);
    }
}
