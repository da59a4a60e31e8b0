/*
 * Lets the user pick a whole number from 0 to MAX_VALUE on a seek bar inside a dialog. The bar is
 * built anew for each dialog and primed from value. It is read back only when the dialog is
 * confirmed.
 */
package it.dt.scopone.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog preference with a seek bar from 0 to 100 (the game speed). The value is stored as an int
 * under the preference key when the dialog is confirmed.
 */
public class SeekBarDialogPreference extends DialogPreference {

    public static final int MAX_VALUE = 100;

    public int value = SettingsActivity.DEFAULT_SPEED_GAME_PREFERENCE_VALUE;
    public SeekBar seekBar;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Clamps before storing, so setValue(130) keeps 100 and setValue(-5) keeps 0, and value
        // always matches the stored int.
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        persistInt(this.value);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(MAX_VALUE);
        // 24 dp turned into pixels: at density 2.0 this is 48 px on every side.
        int padding = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        seekBar.setPadding(padding, padding, padding, padding);
        return seekBar;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Runs each time the dialog opens, so the bar starts at the stored value, not at where it
        // was dragged in a cancelled dialog.
        seekBar.setProgress(value);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel, a missing bar or a change listener returning false leaves value and storage
        // unchanged.
        if (positiveResult && seekBar != null && callChangeListener(seekBar.getProgress())) {
            setValue(seekBar.getProgress());
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, SettingsActivity.DEFAULT_SPEED_GAME_PREFERENCE_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // Restoring reads the stored int, falling back to value, still the default speed here.
            value = getPersistedInt(value);
        } else {
            // An XML default passes through setValue, so it is clamped and stored too.
            setValue(defaultValue != null ? (Integer) defaultValue : value);
        }
    }
}
