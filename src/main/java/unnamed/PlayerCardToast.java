package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import it.dt.scopone.ui.R;

/**
 * Player card shown when a player's photo is tapped (board and deal screens): the seat's name, its
 * level and an optional message. Built with any Context (the deal screen passes the application),
 * so it shows as a toast.
 */
public class PlayerCardToast {

    public Context context;
    public Toast toast;

    public PlayerCardToast(Context context) {
        this.context = context;
    }

    public void send(byte seat, String text) {
        try {
            String name = seat == 2 ? GoogleGameManager.getInstance().getNameUserPlayer()
                    : GoogleGameManager.getInstance().getNamePlayer(seat);
            if (name == null || name.trim().equals("")) {
                name = context.getString(seat == 0 ? R.string.player_seat_top : seat == 1 ? R.string.player_seat_left
                        : seat == 2 ? R.string.player_seat_bottom : R.string.player_seat_right);
            }
            StringBuilder message = new StringBuilder(name.trim());
            int level = GoogleGameManager.getInstance().getPlayerLevel(seat);
            if (level > 0) {
                message.append(" - ").append(context.getString(R.string.player_level, level));
            }
            if (text != null && !text.trim().equals("")) {
                message.append("\n").append(text.trim());
            }
            Logger.log("PlayerCardToast send seat: " + SeatUtils.positionName(seat) + " message: " + message);
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), message.toString(), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Log.e("Scopone", "Exception PlayerCardToast send()");
            e.printStackTrace();
        }
    }

    /** Deal screen: the player card of a seat. */
    public void showPlayer(byte seat) {
        send(seat, "");
    }
}
