/*
 * Notice dialog built from the shared custom_dialog layout: it fills in the title and message,
 * shows only the OK button and hides the second one. Its single click handler dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;

/**
 * Notice that the online room has been closed (no rematch, or no connection). Any click just
 * dismisses it.
 */
public class RoomClosedDialog extends Dialog implements View.OnClickListener{

    public CustomButton firstButton;
    public CustomTextView titleText, messageText;
    public CustomButton secondButton;
    public MainActivity activity;

    public RoomClosedDialog(MainActivity activity) {
        super(activity);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Setup errors are printed, not rethrown, so a failed lookup leaves the remaining
            // views unset.
            setContentView(R.layout.custom_dialog);
            this.activity = activity;

            titleText = findViewById(R.id.titleCustomDialog);
            // The title gets a leading space before the string resource.
            titleText.setText(" "+activity.getResources().getString(R.string.no_revenge_multiplayer_dialog_title));
            titleText.setVisibility(View.VISIBLE);

            messageText = findViewById(R.id.messageCustomDialog);
            messageText.setText(activity.getResources().getString(R.string.no_internet_signal_game_multiplayer_dialog_message));
            messageText.setVisibility(View.VISIBLE);

            firstButton = findViewById(R.id.firstButtonCustomDialog);
            firstButton.setText(activity.getResources().getString(R.string.ok_button_dialog));
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setOnClickListener(this);

            secondButton = findViewById(R.id.secondButtonCustomDialog);
            secondButton.setText(activity.getResources().getString(R.string.no_button_dialog));
            // The second button is hidden but still has the listener, so it would also just
            // dismiss if shown.
            secondButton.setVisibility(View.GONE);
            secondButton.setOnClickListener(this);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reference to the activity; onClick doesn't use it, so dismissal still works after
     * this.
     */
    public void clearActivity(){
        this.activity = null;
    }

    @Override
     public void onClick(View v) {
        dismiss();
    }
}
