package unnamed;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the current display.
 */
public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
