package unnamed;

import android.util.DisplayMetrics;
import android.util.Log;

import it.dt.scopone.ui.CustomApplication;

/**
 * Size of the display, as its diagonal in inches. Screens over 7 inches are laid out as tablets,
 * screens under 4 inches use the low-resolution card images.
 */
public class DisplaySize {

    public static double getDisplayDiagonal() {
        double diagonal = 0;
        try {
            DisplayMetrics metrics = CustomApplication.getAppContext().getResources().getDisplayMetrics();
            double widthInches = metrics.widthPixels / (double) metrics.xdpi;
            double heightInches = metrics.heightPixels / (double) metrics.ydpi;
            diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        } catch (Exception e) {
            Log.e("Scopone", "Exception DisplaySize getDisplayDiagonal()");
            e.printStackTrace();
        }
        return diagonal;
    }
}
