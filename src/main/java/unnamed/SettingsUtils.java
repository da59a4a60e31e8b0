package unnamed;

import android.content.res.Resources;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.R;

/** Helpers of the settings screen. */
public final class SettingsUtils {

    private SettingsUtils() {
    }

    /**
     * True when the stored TypeScopone value is scopone scientifico, in the current or in the old
     * format (type_scopone_scientific / type_scopone_scientific_old); anything else is normale.
     */
    public static boolean isScientific(String typeScopone) {
        Resources resources = CustomApplication.getContext().getResources();
        return resources.getString(R.string.type_scopone_scientific).equals(typeScopone)
                || resources.getString(R.string.type_scopone_scientific_old).equals(typeScopone);
    }

    /** Summary of the SpeedGame seek bar: the speed value in percent. */
    public static String formatSpeed(int speed) {
        return speed + "%";
    }
}
