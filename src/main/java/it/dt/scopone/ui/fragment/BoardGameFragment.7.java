package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import java.util.Comparator;
import java.util.List;

import unnamed.AndroidVersion;
import unnamed.AnimationSettings;
import unnamed.AppConfig;
import unnamed.BoardGraphicManager;
import unnamed.GameLog;
import unnamed.GoogleGameManager;
import unnamed.SoundPlayer;
import unnamed.StateGameManager;

/**
 * Game board fragment: card views, card animations and dialogs.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public MainActivity mainActivity;
    public View contentView;
    public View overlayView;
    public LinearLayout infoLayout;
    public CustomTextView infoTextView;
    public TextView statusTextView;
    public FrameLayout topFrameLayout;
    public FrameLayout bottomFrameLayout;
    public RelativeLayout boardLayout;
    public CountDownTimer turnTimer;
    public int cardMargin;
    public int counterAnimazioneCarteDalBancoAlGiocatore;
    public CardView[] boardCardViews;
    public ImageView[] cardSlotImages;
    public Toast toast;
    public BoardView boardView;
    public final List<CardView> handCards;
    public boolean animating;
    public boolean awaitingUserMove;
    public String lastAnimationTag;
    public AnimationSettings animationDurations;

    public class CardComparator implements Comparator {

        /**
         * Cards are ordered by symbol only and suits are ignored. Null cards sort last.
         */
        public int compare(CardView c1, CardView c2) {
            int diff = 0;

            try {
                if (c1 == null && c2 == null) {
                    diff = 0;
                } else if (c1 == null) {
                    diff = 1;
                } else if (c2 == null) {
                    diff = -1;
                } else {
                    // Two cards with equal symbols compare as 0, so a sort keeps them in their
                    // existing order.
                    diff = (c1.getSymbol() != c2.getSymbol()) ? (c1.getSymbol() > c2.getSymbol() ? +1 : -1) : 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return diff;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compare((CardView) arg0, (CardView) arg1);
        }

    }

    /**
     * A card image on the board/hand, created from a bitmap and tracking
     * its position, seed (suit) and symbol for layout and game logic.
     */
    public class CardView extends ImageView {

        public boolean gameIn;
        public byte position;
        public byte positionInit;
        public byte seed;
        public byte symbol;

        public CardView(Context context, byte seed, byte symbol, Bitmap bitmap) {
            super(context);

            this.seed = seed;
            this.symbol = symbol;

            // A null bitmap leaves the view without an image. setBitmap() also ignores null.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }

        /**
         * Compares value (seed and symbol), not identity. A null argument gives false.
         */
        public boolean isSameCard(CardView card) {
            boolean same = false;

            if (card != null) {
                same = (this.seed == card.getSeed() && this.symbol == card.getSymbol());
            }

            return same;
        }

        public boolean isGameIn() {
            return gameIn;
        }

        public byte getPosition() {
            return position;
        }

        public byte getPositionInit() {
            return positionInit;
        }

        public byte getSeed() {
            return seed;
        }

        public byte getSymbol() {
            return symbol;
        }

        public void setBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            setImageBitmap(bitmap);
        }

        public void setGameIn(boolean in) {
            this.gameIn = in;
        }

        public void setPosition(byte position) {
            this.position = position;
        }

        public void setPositionInit(byte position) {
            this.positionInit = position;
        }
    }

    /**
     * Singleton holding the 12 card slots on the table and their screen coordinates.
     */
    public static class BoardView {

        /**
         * Held in a static field, so the slot contents outlive any one fragment until clear() is
         * called.
         */
        public static BoardView instance;

        /**
         * Centres four cards and their three 3 px gaps: with boardWidth 400 and cardWidth 80,
         * originX = (400 - 320 - 9) / 2 = 35. updateLayout() repeats this formula, so the two must
         * stay the same.
         */
        public int originX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 3 * 3) / 2;
        /**
         * The divisor is 4 when AndroidVersion.getVersion() is above 7.0 and 3 otherwise. The same
         * split appears in updateLayout() and in animateCardFromDeckToPlayer().
         */
        public int originY = BoardGraphicManager.boardWidth / (AndroidVersion.getVersion() > 7.0 ? 4 : 3);
        public int count;
        /**
         * Twelve slots laid out as 3 rows of 4. Slot i is in column i % 4 and row i / 4.
         */
        public CardView[] cards = new CardView[12];

        public BoardView() {
            try {
                count = 0;
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    cards[i] = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public static synchronized BoardView getInstance() {
            if (instance == null) {
                instance = new BoardView();
            }

            return instance;
        }

        public void add(CardView card) {
            int index;

            if (card == null) {
                return;
            }

            try {
                // Controllo duplicati
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    // Duplicates are checked by reference, so two different views of the same seed
                    // and symbol can both be added.
                    if (card == cards[i]) {
                        return;
                    }
                }
                // Placement order is the preferred slot for positionInit, then the first empty
                // slot. If all 12 are taken, the card is dropped and count does not change.
                // slotXOf and slotYOf follow this same order to predict where the card will land.
                index = freeSlotIndex(card.getPositionInit());
                if (index > -1 && cards != null && cards[index] == null) {
                    cards[index] = card;
                    count++;
                    return;
                }
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    if (cards[i] == null) {
                        cards[i] = card;

                        count++;
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public final int indexOf(CardView card) {
            try {
                if (card == null) {
                    return -1;
                }

                for (byte i = 0; cards != null && i < cards.length; ++i) {
                    // Matches by seed and symbol, not by reference, whereas add() and remove()
                    // compare references.
                    if (cards[i] != null && cards[i].getSeed() == card.getSeed() && cards[i].getSymbol() == card.getSymbol()) {
                        return i;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return -1;
        }

        public boolean containsSymbol(byte symbol) {
            // Symbols outside 1..10 always give false.
            if (symbol >= 1 && symbol <= 10) {
                try {
                    for (byte i = 0; cards != null && i < cards.length; ++i) {
                        CardView card = cards[i];
                        if (card != null && card.getSymbol() == symbol) {
                            return true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return false;
        }

        public CardView getCard(int id) {
            try {
                // This local count shadows the field. It counts only occupied slots, so id is the
                // id-th card on the board, not a slot index. With slots [null, A, null, B],
                // getCard(1) returns B.
                for (byte i = 0, count = 0; cards != null && i < cards.length; ++i) {
                    CardView card = cards[i];

                    if (card != null) {
                        if (count == id) {
                            return card;
                        }

                        count++;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        // Preferred free slot for a card's initial position, or -1 if both are taken
        public final int freeSlotIndex(int position) {
            int slotIndex = -1;

            try {
                if (cards == null) {
                    return -1;
                }

                // Positions other than 0..3 leave slotIndex at -1, and callers then fall back to
                // the first free slot.
                switch (position) {
                    case 0:
                        if (cards[1] == null) {
                            slotIndex = 1;
                        } else if (cards[2] == null) {
                            slotIndex = 2;
                        }
                        break;
                    case 1:
                        if (cards[0] == null) {
                            slotIndex = 0;
                        } else if (cards[4] == null) {
                            slotIndex = 4;
                        }
                        break;
                    case 2:
                        if (cards[5] == null) {
                            slotIndex = 5;
                        } else if (cards[6] == null) {
                            slotIndex = 6;
                        }
                        break;
                    case 3:
                        if (cards[3] == null) {
                            slotIndex = 3;
                        } else if (cards[7] == null) {
                            slotIndex = 7;
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return slotIndex;
        }

        public synchronized int slotX(byte index) {
            int x = 0;

            try {
                // An index of 12 or more falls back to slot 0. Any exception yields -1.
                if (index >= cards.length) {
                    index = 0;
                }
                // Step is cardWidth plus a 3 px gap. With originX 35 and cardWidth 80, index 5
                // (column 1) gives 35 + 83 = 118.
                x = originX + (index % 4) * (BoardGraphicManager.cardWidth + 3);
            } catch (Exception ex) {
                ex.printStackTrace();

                x = -1;
            }

            return x;
        }

        public synchronized int slotXOf(CardView card) {
            int index;

            try {
                index = indexOf(card);
                // A card already on the board keeps its slot. Otherwise the position is the one
                // add() would choose, so an animation can aim at it before the card is added.
                if (index >= 0) {
                    return slotX((byte) index);
                }

                // (usa posizioni preferite)
                index = freeSlotIndex(card.getPositionInit());
                if (index > -1 && cards != null && cards[index] == null) {
                    return slotX((byte) index);
                }

                // (oppure prima posizione libera)
                for (byte i = 0; cards != null && i < cards.length; ++i) {
                    if (cards[i] == null) {
                        return originX + (i % 4) * (BoardGraphicManager.cardWidth + 3);
                    }
                }

                // Board full: every card is aimed at column 0.
                return originX;
            } catch (Exception ex) {
                ex.printStackTrace();

                return -1;
            }
        }

        public int getCount() { return this.count; }

        public synchronized int slotY(byte index) {
            int y = 0;

            try {
                if (cards != null && index >= cards.length) {
                    index = 0;
                }
                // Every row is raised by a sixth of a card height. Index 9 is row 2, so y =
                // originY + 2 * (cardHeight + 3) - cardHeight / 6.
                y = originY + (index / 4) * (BoardGraphicManager.cardHeight + 3) - BoardGraphicManager.cardHeight / 6;
            } catch (Exception ex) {
                ex.printStackTrace();

                y = -1;
            }

            return y;
        }

        public synchronized int slotYOf(CardView card) {
            int index;

            try {
                index = indexOf(card);
                if (index >= 0) {
                    return slotY((byte) index);
                }

                index = freeSlotIndex(card.getPositionInit());
                if (index > -1 && cards != null && cards[index] == null) {
                    return slotY((byte) index);
                }
                for (byte i = 0; cards != null && i < cards.length; ++i) {
                    if (cards[i] == null) {
                        return originY + (i / 4) * (BoardGraphicManager.cardHeight + 3) - BoardGraphicManager.cardHeight / 6;
                    }
                }

                // Board full: same y as slot 0.
                return originY - BoardGraphicManager.cardHeight / 6;
            } catch (Exception ex) {
                ex.printStackTrace();

                return -1;
            }
        }

        /**
         * Call this after the BoardGraphicManager sizes change. The field initializers ran once,
         * when the singleton was first created.
         */
        public void updateLayout() {
            try {
                originX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 3 * 3) / 2;
                originY = BoardGraphicManager.boardWidth / (AndroidVersion.getVersion() > 7.0 ? 4 : 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void remove(CardView card) {
            if (card == null) {
                return;
            }
            try {
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    CardView cur = cards[i];
                    // count drops only when the card was found, so removing a card that is not on
                    // the board has no effect.
                    if (cur != null && cur == card) {
                        cards[i] = null;
                        count--;
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public void clear() {
            try {
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    cards[i] = null;
                }
                // Resetting count keeps it equal to the number of non-null slots.
                count = 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void t0() {
        try {
            // Timers and dialogs are cancelled before the views are removed, so nothing is left to
            // update them afterwards.
            cancelTimersAndDialogs();
            if (boardLayout != null) {
                boardLayout.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.t0();
    }

    @Override
    public void y0(boolean hidden) {
        // A pending rule toast is cancelled here before the super call, so it does not stay on
        // screen.
        if (toast != null) {
            toast.cancel();
        }

        super.y0(hidden);
    }

    /**
     * Animates the cards taken from the table, and the played card, towards the player who took them.
     */
    public void animateCardFromDeckToPlayer(final MainActivity.MoveRequest request) {
        try {
        ObjectAnimator animatorX = null, animatorY = null;
        AnimatorSet animSet0 = null;

        // Reset to false only in the catch below. The end listeners do not touch it.
        animating = true;
        lastAnimationTag = "animazioneCartaDalBancoAlGiocatore";

        final byte currentPlayer = request.getCurrentPlayer();
        final CardView card = request.getPlayedCard();
        // Only the capture option chosen by getSelectedIndex() is animated.
        final List<CardView> cards = request.getTakenCards().get(request.getSelectedIndex());

        final int x, y;

            // Number of card animations still to finish
        counterAnimazioneCarteDalBancoAlGiocatore = cards.size() + (card != null ? 1 : 0);
        // With nothing to animate, no end listener would fire and the turn would stall. The
        // counter is set to 1 and the turn is passed on directly.
        if (counterAnimazioneCarteDalBancoAlGiocatore == 0) {
            GameLog.log("BoardGameFragment animazioneCartaDalBancoAlGiocatore counterAnimazioneCarteDalBancoAlGiocatore == 0: " +
                AppConfig.getCardName(request.getCurrentPlayer()));
                counterAnimazioneCarteDalBancoAlGiocatore = 1;
                decrementDealtCardsCounter(currentPlayer, request);

                return;
            }

            int spazio = BoardGraphicManager.boardWidth / (AndroidVersion.getVersion() > 7.0 ? 4 : 3);

            switch (currentPlayer) {
                // Each target lies just past the board edge on the side of the player who takes
                // the cards, so the cards slide off screen: above for 0, left for 1, below for 2,
                // right for 3.
                case 0: // Player in front
                    x = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth) / 2;
                    y = -(BoardGraphicManager.cardHeight + cardMargin);
                    break;

                case 1: // Player on the left
                    x = -(BoardGraphicManager.cardWidth + cardMargin);
                    y = spazio + (BoardGraphicManager.boardWidth / 3 - BoardGraphicManager.cardHeight) / 2;

                    break;

                case 2: // The player (bottom)
                    x = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth) / 2;
                    y = cardMargin + BoardGraphicManager.cardGap + BoardGraphicManager.cardHeight;

                    break;

                case 3: // Player on the right
                    x = BoardGraphicManager.boardWidth + BoardGraphicManager.cardWidth + cardMargin;
                    y = spazio + (BoardGraphicManager.boardWidth / 3 - BoardGraphicManager.cardHeight) / 2;

                    break;

                // An unknown player index sends the cards to the top-left corner.
                default:
                    x = 0;
                    y = 0;
                    break;
            }

            // Cards taken from the table
            for (byte i = 0; i < cards.size(); i++) {

                final CardView cur = cards.get(i);

                // Bring to the foreground:
                boardLayout.bringChildToFront(cur);

                animatorX = ObjectAnimator.ofFloat(cur, "X", x);
                animatorY = ObjectAnimator.ofFloat(cur, "Y", y);

                animSet0 = new AnimatorSet();
                animSet0.setDuration(animationDurations.getAnimationDuration());
                animSet0.playTogether(animatorX, animatorY);

                final byte playerIndex = currentPlayer;
                final CardView c = cur;
                animSet0.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        try {
                            if (c != null) {
                                c.setVisibility(View.INVISIBLE);
                            }

                            // Taken cards leave the board's slots when they finish. The played
                            // card is only hidden, because the removal is done here in the
                            // taken-card listener alone.
                            if (getBoardView(BoardGameFragment.this) != null && c != null)
                                getBoardView(BoardGameFragment.this).remove(c);

                            startTurnAdvance(BoardGameFragment.this, playerIndex, request);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                });

                animSet0.start();
            }

            // The played card
            if (card != null) {
                boardLayout.bringChildToFront(card);

                animatorX = ObjectAnimator.ofFloat(card, "X", x);
                animatorY = ObjectAnimator.ofFloat(card, "Y", y);

                animSet0 = new AnimatorSet();
                animSet0.setDuration(animationDurations.getAnimationDuration());
                animSet0.playTogether(animatorX, animatorY);

                final byte playerIndex = currentPlayer;
                final CardView c = card;

                animSet0.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        try {
                            if (c != null) {
                                c.setVisibility(View.INVISIBLE);
                            }

                            startTurnAdvance(BoardGameFragment.this, playerIndex, request);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        try {
                            // The sound plays only when player 2 plays a card, and at the start of
                            // that card's motion rather than its end.
                            if (request != null && request.getCurrentPlayer() == 2 && getSoundPlayer(BoardGameFragment.this) != null) {
                                getSoundPlayer(BoardGameFragment.this).playSoundEffect(28);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                animSet0.start();
            }

        } catch (Exception ex) {
            // Cleared so a failed animation does not leave the board marked as busy.
            animating = false;
            Log.e("Scopone", "Exception " + "BoardGameFragment animazioneCartaDalBancoAlGiocatore");
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {

        try {
            // The turn timer is stopped on any click, even one that is then ignored.
            if (turnTimer != null)
                turnTimer.cancel();

            if (isAwaitingDialog())
                return;

            if (v == null)
                return;

            if (StateGameManager.getInstance().isMultiplayer()) {
                GoogleGameManager.getInstance().checkSkipConsecutiveTurn(awaitingUserMove);
            }

            animating = true;
            lastAnimationTag = "onClick";

            // An ace that may not be played now: show the rule toast instead
            if ((StateGameManager.getInstance().getStateGameInstance().hasOption("op_sbarazzino") ||
                    StateGameManager.getInstance().getStateGameInstance().hasOption("op_asso_piglia_tutto"))

                    && ((CardView) v).getSymbol() == 1
                    && !boardView.containsSymbol((byte) 1)

                    && StateGameManager.getInstance().getStateGameInstance().getIntOption("carte_iniziali_in_mano_al_giocatore").intValue() == handCards.size()
                    && StateGameManager.getInstance().getNextCardGame(StateGameManager.getInstance().getStateGameInstance().getIntOption("giocatore_mazziere").byteValue()).getRoleId() == 2
                    && !StateGameManager.getInstance().getStateGameInstance().hasOption("op_apertura_gioco_con_asso")
            ) {

                // The toast is built once and reused. It is shown only when mainActivity is null
                // or isAdsViewed() is true.
                if (mainActivity == null || mainActivity.isAdsViewed()) {
                    if (toast == null) {
                        toast = Toast.makeText(l().getApplicationContext(), N().getString(it.dt.scopone.ui.R.string.asso_piglia_tutto_toast), Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
                // Cleared because no move happens, so the player can pick another card.
                animating = false;

                return;
            }

            if (toast != null) {
                toast.cancel();
            }

            animating = true;
            lastAnimationTag = "onClick";

            // Both steps run before the card leaves the hand, so a second tap cannot play it
            // twice.
            setBottomCardsClickable(false);
            v.setOnClickListener(null);

            // Removal is by reference from handCards.
            handCards.remove((CardView) v);

            pulseCardAfterSelection((CardView) v);

        } catch (Exception ex) {
            // Any failure clears the busy flag. The hand cards may stay unclickable if
            // setBottomCardsClickable(false) had already run.
            animating = false;
            Log.e("Scopone", "Exception " + "BoardGameFragment onClick");

            ex.printStackTrace();
        }
    }
}
