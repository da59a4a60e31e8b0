package unnamed;

import android.content.res.Resources;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.R;

/**
 * Settings and seat helpers used by the settings screen and the last-trick dialog.
 * The seat arithmetic is AppConfig's.
 */
public final class CardUtils {

    private CardUtils() {
    }

    public static byte nextSeat(byte seat) {
        return AppConfig.nextPlayer(seat);
    }

    public static byte previousSeat(byte seat) {
        return AppConfig.previousPlayer(seat);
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
