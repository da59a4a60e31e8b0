package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;
import it.dt.scopone.ui.fragment.BoardGameFragment;

/**
 * Take-choice ("prese") dialog of the board: the played card and one row of table cards for each
 * possible take. The user's pick goes back to the activity as the take index of the played card
 * (MainActivity.onCardSelected), which carries the move on with that take.
 */
public class TakeChoiceDialog extends Dialog {

    public MainActivity activity;
    public String cardType;
    public BoardGameFragment.CardView playedCard;
    public List takes;
    public ImageView playedCardImageView;
    public LinearLayout takesLinearLayout;

    public TakeChoiceDialog(Context context, MainActivity activity, String cardType) {
        super(context);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.take_choice_dialog);
            // The move waits for the pick, so the dialog cannot be dismissed without one.
            setCancelable(false);
            this.activity = activity;
            this.cardType = cardType;
            playedCardImageView = (ImageView) findViewById(R.id.cartaGiocataTakeChoiceImageView);
            takesLinearLayout = (LinearLayout) findViewById(R.id.preseTakeChoiceLinearLayout);
        } catch (Exception e) {
            Log.e("Scopone", "Exception TakeChoiceDialog TakeChoiceDialog()");
            e.printStackTrace();
        }
    }

    /** Shows the played card and the possible takes (each a list of table CardViews). */
    public void show(BoardGameFragment.CardView played, List takes) {
        try {
            this.playedCard = played;
            this.takes = takes;
            fill();
            show();
        } catch (Exception e) {
            Log.e("Scopone", "Exception TakeChoiceDialog show()");
            e.printStackTrace();
        }
    }

    /** The deck style changed: the cards are drawn again with the new one. */
    public void changeCardType(String cardType) {
        this.cardType = cardType;
        if (isShowing()) {
            fill();
        }
    }

    public void fill() {
        try {
            playedCardImageView.setImageBitmap(BitmapManager.getBitmapCard(playedCard.getSeed(), playedCard.getSymbol(), cardType));
            takesLinearLayout.removeAllViews();
            int margin = Math.round(DensityUtils.dpToPx(4.0F, getContext()));
            for (int i = 0; takes != null && i < takes.size(); i++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(margin, margin, margin, margin);
                row.setBackgroundResource(R.drawable.rectangle_score_player);
                List take = (List) takes.get(i);
                for (int j = 0; take != null && j < take.size(); j++) {
                    BoardGameFragment.CardView card = (BoardGameFragment.CardView) take.get(j);
                    ImageView cardImageView = new ImageView(getContext());
                    cardImageView.setImageBitmap(BitmapManager.getBitmapCard(card.getSeed(), card.getSymbol(), cardType));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = margin;
                    row.addView(cardImageView, params);
                }
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(index);
                    }
                });
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.bottomMargin = margin;
                takesLinearLayout.addView(row, rowParams);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception TakeChoiceDialog fill()");
            e.printStackTrace();
        }
    }

    /** The user picked take number index: the move goes on with it. */
    public void choose(int index) {
        try {
            Logger.log("TakeChoiceDialog choose index: " + index);
            dismiss();
            if (activity != null && playedCard != null) {
                activity.onCardSelected(playedCard.getSeed(), playedCard.getSymbol(), index);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception TakeChoiceDialog choose()");
            e.printStackTrace();
        }
    }
}
