/*
 * Shows a title-less confirmation dialog with a transparent window over the given activity. Both
 * buttons close it, and the yes button also finishes that activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.R;

/**
 * Asks to confirm leaving the screen: "Si" closes the activity that shows it, "No" only closes
 * the dialog.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public Activity activity;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        try {
            // Must come before setContentView, since Android rejects window features requested
            // after the content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exit_dialog);

            CustomButton yesButton = findViewById(R.id.yesExitDialogButton);
            yesButton.setOnClickListener(this);

            CustomButton noButton = findViewById(R.id.noExitDialogButton);
            noButton.setOnClickListener(this);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A tap outside does not close it, but the back key does, the same as No.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before finishing, so the dialog window is gone before its activity is torn
        // down.
        dismiss();
        if (v.getId() == R.id.yesExitDialogButton) {
            activity.finish();
        }
    }
}
