/*
 * A confirmation dialog preference for the Google sign-in entry. A positive answer signs out
 * through the main activity when one exists, or otherwise directly through GoogleGameManager. It
 * then disables the category handed in by setCategory and shows the signed-out label. It keeps no
 * value of its own: the initial-value hook does nothing, and the default value is Boolean.FALSE.
 */
package it.dt.scopone.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import unnamed.GoogleGameManager;

public class StateSignGoogleDialogPreference extends DialogPreference {

    /**
     * Stays null until setCategory is called; onDialogClosed skips disabling it when null.
     */
    public PreferenceCategory category = null;

    public StateSignGoogleDialogPreference(Context context) {
        this(context, null);
    }

    public void setCategory(PreferenceCategory category){
        this.category = category;
    }

    public StateSignGoogleDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Uses a custom dialog layout with "Si"/"No" buttons and no icon; any failure is only
            // printed.
            setDialogLayoutResource(R.layout.preference_sign_google_dialog);

            setPositiveButtonText("Si");
            setNegativeButtonText("No");
            setDialogIcon(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A negative answer closes the dialog and changes nothing.
        if (positiveResult) {
            try {
                MainActivity mainActivity = CustomApplication.getMainActivity();
                if(mainActivity != null)
                    mainActivity.signOut();
                else
                    GoogleGameManager.getInstance().signOut();
                if(category != null) {
                    category.setEnabled(false);
                    category.setSelectable(false);
                }
                setSummary(getContext().getResources().getString(R.string.label_sign_out));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return Boolean.FALSE;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        return null;
    }

}
