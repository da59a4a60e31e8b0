/*
 * A title-less dialog with three buttons. The bot and multiplayer buttons forward a button id to
 * the current activity's onMenuButtonClicked, and every click dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.R;

public class PlayModeDialog extends Dialog implements View.OnClickListener {

    public PlayModeDialog(Context context) {
        super(context);
        // A failure while building is printed but not rethrown, so the dialog object is still
        // created, possibly without listeners.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.play_mode_dialog);

            CustomButton giocaConBotButton = findViewById(R.id.giocaConBotButton);
            giocaConBotButton.setOnClickListener(this);

            CustomButton multiPlayerButton = findViewById(R.id.multiPlayerButton);
            multiPlayerButton.setOnClickListener(this);

            CustomButton tornaIndietroPlayModeButton = findViewById(R.id.tornaIndietroPlayModeButton);
            tornaIndietroPlayModeButton.setOnClickListener(this);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Taps outside are ignored, but the back key still cancels.
            setCanceledOnTouchOutside(false);
            setCancelable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // The bot button sends giocaConBotButton when the saved game has ended and
            // singlePlayerButton otherwise.
            if (v.getId() == R.id.giocaConBotButton) {
                if (CustomApplication.getCurrentActivity() != null) {
                    CustomApplication.getCurrentActivity().onMenuButtonClicked(StateGameManager.stateGame.getInstance().isGameEnded() ?
                            R.id.giocaConBotButton : R.id.singlePlayerButton);
                }
            } else if (v.getId() == R.id.multiPlayerButton) {
                if (CustomApplication.getCurrentActivity() != null) {
                    CustomApplication.getCurrentActivity().onMenuButtonClicked(R.id.multiPlayerButton);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every click, including the back button, which has no branch of its own, and
        // after an exception.
        dismiss();
    }
}
