/*
 * Theme colour helpers for AppCompat widgets: they read colour attributes from a Context's theme,
 * derive disabled variants and check that the theme is an AppCompat one. getDisabledThemeAttrColor
 * uses the disabled state of a stateful ColorStateList when there is one. Otherwise it scales the
 * plain colour's alpha by the theme's disabledAlpha. The attribute readers write the requested
 * attribute into the shared static TEMP_ARRAY just before each lookup, while getTypedValue keeps
 * one scratch TypedValue per thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal();
    public static final int EMPTY_STATE_SET[] = new int[0];

    /**
     * Single-slot attribute array reused by getThemeAttrColor and getThemeAttrColorStateList.
     */
    public static final int[] TEMP_ARRAY = new int[1];
    /**
     * A negative attribute id in a state set matches only when that state is off, so this set
     * means "not enabled".
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    /**
     * Matches views that are neither pressed nor focused.
     */
    public static final int[] NOT_PRESSED_NOT_FOCUSED_STATE_SET = {
            -android.R.attr.state_pressed, -android.R.attr.state_focused
    };

    public static void checkAppCompatTheme(View view, Context context) {
        // The presence of windowActionBar serves as the marker of an AppCompat theme; a missing
        // value is only logged, never thrown.
        TypedArray ta = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!ta.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that"
                        + " can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if the check throws.
            ta.recycle();
        }
    }

    public static int getDisabledThemeAttrColor(Context context, int attr) {
        ColorStateList csl = getThemeAttrColorStateList(context, attr);
        if (csl != null && csl.isStateful()) {
            // If we have a stateful ColorStateList, return its color for the disabled state
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        }

        // Else, apply the theme's disabledAlpha to the theme color
        TypedValue tv = getTypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        // For example, a colour with alpha 255 and disabledAlpha 0.3 gets alpha round(76.5) = 77.
        return getThemeAttrColorWithAlpha(context, attr, tv.getFloat());
    }

    public static int getThemeAttrColor(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TintTypedArray a = null;

        try {
            a = TintTypedArray.obtainStyledAttributes(context, null,TEMP_ARRAY);
            // A theme without this colour attribute yields 0, which is fully transparent black.
            return a.getColor(0, 0);
        } finally {
            // The null check covers obtainStyledAttributes throwing before the array was assigned.
            if (a != null) {
                a.recycle();
            }
        }
    }

    public static int getThemeAttrColorWithAlpha(Context context, int attr, float alpha) {
        int color = getThemeAttrColor(context, attr);
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha));
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TintTypedArray a = null;

        try {
            a = TintTypedArray.obtainStyledAttributes(context, null, TEMP_ARRAY);
            // May return null when the attribute is unset; getDisabledThemeAttrColor then falls
            // back to the alpha calculation.
            return a.getColorStateList(0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public static TypedValue getTypedValue() {
        TypedValue typedValue = tempTypedValue.get();
        // Created on a thread's first call and reused afterwards; each resolveAttribute overwrites
        // its contents.
        if (typedValue == null) {
            typedValue = new TypedValue();
            tempTypedValue.set(typedValue);
        }
        return typedValue;
    }
}
