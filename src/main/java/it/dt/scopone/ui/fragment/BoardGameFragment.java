/*
 * Drives the four-seat card table screen of a Scopone game: onCreateView builds every face and
 * back view once inside boardLayout, disposizioneCarteSulTavoloDaGioco places them, and the other
 * methods animate each deal, play, take and scopa. Each animation step starts the next one from an
 * Animator listener. Three counters (hidden, taken and distribution) count the completions still
 * outstanding, and whichever listener brings a counter to zero starts the next step or calls back
 * into MainActivity. A BoardView singleton holds the twelve table slots and their coordinates and
 * is shared by every fragment instance. The animating flag is set at each step and cleared at
 * chain ends or on error, and onClick ignores taps while it is set.
 */
package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.google.android.gms.common.images.ImageManager;
import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;
import it.dt.scopone.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.PlayerCardToast;
import unnamed.DisplaySize;
import unnamed.AnimationSettings;
import unnamed.SeatUtils;
import unnamed.BitmapManager;
import unnamed.BoardGraphicManager;
import unnamed.DensityUtils;
import unnamed.DialogListener;
import unnamed.GoogleGameManager;
import unnamed.Logger;
import unnamed.StateGameManager;
import unnamed.TakeChoiceDialog;
import unnamed.UltimaAzioneCompiutaDialog;

/**
 * Seats are numbered 0 top, 1 left, 2 bottom and 3 right throughout: getHiddenCards, the progress
 * bars, the name labels and every position switch use this order, and seat 2 is given the user's
 * own name and photo. View.OnClickListener receives the taps on the bottom player's cards. The
 * DialogInterface click and cancel callbacks are empty here.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    /**
     * Hidden until animateScopa grows it from zero scale. Layout listeners put its top at table
     * slot 0's y and centre it: first on the board width in onCreateView, then on the screen width
     * after changeTypeCard.
     */
    public ImageView scopaImageView;
    /**
     * The four avatar frames, indexed by seat. Each is also a progress ring that setPlayerTimer
     * fills for the seat whose time is running. animazionePhotoPlayer, resetProgressBars and
     * disposizioneCarteSulTavoloDaGioco set them back to zero.
     */
    public SquareProgressBar progressBarPlayer0;
    public SquareProgressBar progressBarPlayer1;
    public SquareProgressBar progressBarPlayer2;
    public SquareProgressBar progressBarPlayer3;
    /**
     * Name labels indexed by seat. setPlayerPhoto writes all four, and setPlayerProfileName writes
     * namePlayer2, the user's label. At the start of a game, disposizioneCarteSulTavoloDaGioco may
     * hide the three opponents' labels.
     */
    public CustomTextView namePlayer0;
    public CustomTextView namePlayer1;
    public CustomTextView namePlayer3;
    public CustomTextView namePlayer2;
    /**
     * Holds GoogleGameManager's match text during a multiplayer game. In any other game,
     * showMultiplayerStartText empties and hides it.
     */
    public CustomTextView gameModeTextView;
    /**
     * Positioned once by a layout listener in onCreateView: centred on the board, with its top at
     * slot 0's y. Within this file, only the static getter reads it afterwards.
     */
    public CustomTextView attendereSpot;
    /**
     * Taken from getActivity() in onCreateView. It is called at the end of deal and turn chains
     * (onBoardDealt, onHandStarted, onCardSelected) and supplies the card views and photo Uris.
     */
    public MainActivity mainActivity;
    /**
     * Created lazily by showPreseDialogList when a play could take more than one set of cards.
     * When the turn timer ends while it is showing, turnTimer picks choice 0 in it.
     */
    public TakeChoiceDialog takeChoiceDialog;
    /**
     * Created lazily by the review button in onCreateView. disableDealerSignals and
     * cancelTimersAndDialogs dismiss it.
     */
    public UltimaAzioneCompiutaDialog ultimaAzioneCompiutaDialog;
    // giocatoreMazziere views of the top, left and right players
    public View giocatoreMazziereTopView;
    public View giocatoreMazziereLeftView;
    public View giocatoreMazziereRightView;
    /**
     * Turn indicator strip above the user's cards. setBottomCardsClickable(true) shows it.
     * animateHandCards hides it when another seat acts, and so does each table layout.
     * disposizioneCarteSulTavoloDaGioco gives it the dealer colour when seat 2 deals.
     */
    public View toccaAlGiocatoreBottom;
    /**
     * Countdown block. turnTimer shows it in the last six seconds of a multiplayer turn, and
     * several layout listeners place it centred just above the turn indicator.
     */
    public LinearLayout timerGiocoCartaAutomatica;
    public CustomTextView timerGiocoCartaAutomaticaTextView;
    public TextView livelloLeftPlayerBoardGameTextView;
    public TextView livelloRightPlayerBoardGameTextView;
    public TextView livelloTopPlayerBoardGameTextView;
    public TextView livelloBottomPlayerBoardGameTextView;
    /**
     * Level badge frames, indexed by seat. setPlayerLevelInBoard shows or hides them. Layout
     * listeners place them once their measured width differs from the width read before layout.
     */
    public FrameLayout livelloLeftPlayerBoardGameFrameLayout;
    public FrameLayout livelloRightPlayerBoardGameFrameLayout;
    public FrameLayout livelloTopPlayerBoardGameFrameLayout;
    public FrameLayout livelloBottomPlayerBoardGameFrameLayout;
    public TextView firstInfoTextView;
    public TextView secondInfoTextView;
    public View contentView;
    public View overlayView;
    public CustomTextView infoTextView;
    public TextView statusTextView;
    public FrameLayout topFrameLayout;
    public FrameLayout bottomFrameLayout;
    /**
     * The host activity, cast in onAttach. Its onAction receives the numeric events this fragment
     * raises: 22, 27, 28, 29, 30 and 47.
     */
    public DialogListener callback;
    // Layout della table
    public RelativeLayout boardLayout;
    /**
     * Built in onCreateView. onClick and cancelTimersAndDialogs cancel it.
     */
    public CountDownTimer turnTimer;
    public final int TEMPO_CARTA;
    /**
     * Sorts handCards by value before the hand is laid out.
     */
    public final CardComparator cardComparator;
    /**
     * Gap of 10 pixels. It pushes the seats' off-screen start points past the screen edge and
     * insets a played card from the edge on its way to the table.
     */
    public int cardMargin;
    /**
     * Hand relayout animations still outstanding. animateHandCards sets it to the number of
     * visible backs, each completion calls decrementHiddenCardsCounter, and the call that reaches
     * zero continues the turn.
     */
    public int hiddenCardAnimationCounter;
    /**
     * Take animations still outstanding: the taken cards plus the played card.
     * decrementTakenCardsCounter counts them down and, at zero, starts the scopa effect or the
     * hand relayout.
     */
    public int takenCardAnimationCounter;
    /**
     * Deal flips still outstanding. A deal with animation sets it to the dealt hand size plus four
     * table cards (ten-card deals add none); a layout without animation sets it to 1.
     * decrementaContatoreAnimazioneDopoDistribuzioneCarte counts it down.
     */
    public int distributionAnimationCounter;
    /**
     * One CardView per value at index value - 1, created once in onCreateView and re-skinned by
     * changeTypeCard. getCardView chooses among these four arrays by a suit letter.
     */
    public CardView[] denariCardViews;
    public CardView[] coppeCardViews;
    public CardView[] spadeCardViews;
    public CardView[] bastoniCardViews;
    public CardView[] boardCardViews;
    /**
     * Ten card backs per seat; a covered hand of n cards shows only the first n. boardCoveredCards
     * holds four backs, flipped over the table cards in a nine-card deal.
     */
    public ImageView[] topCoveredCards;
    public ImageView[] bottomCoveredCards;
    public ImageView[] leftCoveredCards;
    public ImageView[] rightCoveredCards;
    public ImageView[] boardCoveredCards;
    public ImageView[] cardSlotImages;
    /**
     * Created on the first tap of any avatar, from mainActivity.
     */
    public PlayerCardToast playerCardToast;
    /**
     * The ace-rule toast. onClick builds it once and shows it for a refused ace. It is cancelled
     * by the next valid tap or when the fragment's hidden state changes.
     */
    public Toast toast;
    public String lastMessage;
    /**
     * Deck style, first from the TIPO_MAZZO_DI_CARTE argument and then from changeTypeCard.
     * BitmapManager receives it for every face bitmap, and the two dialogs receive it as well.
     */
    public String cardType;
    /**
     * The shared BoardView singleton, kept from construction.
     */
    public BoardView boardView;
    /**
     * The user's cards still in play. disposizioneCarteSulTavoloDaGioco rebuilds the list from the
     * activity's cards and sorts it by value. onClick removes a card when it is played.
     */
    public final List<CardView> handCards;
    /**
     * True while a chain of animations runs. It starts true, is cleared at the end of a chain, by
     * showPreseDialogList and on any error, and onClick returns at once while it is set.
     */
    public boolean animating;
    /**
     * Last value passed to animazionePhotoPlayer.
     */
    public boolean turnActive;
    /**
     * Set by the turn timeout just before it clicks a card. pulseSelectedCard passes it to the
     * activity as 0 when set and -1 otherwise, then clears it.
     */
    public boolean awaitingUserMove;
    /**
     * Name of the last chain step started; getLastAnimationTag returns it.
     */
    public String lastAnimationTag;
    public boolean gameStarted;
    /**
     * Duration source from AnimationSettings.getInstance(). disposizioneCarteSulTavoloDaGioco
     * resets it before each table layout.
     */
    public AnimationSettings animationDurations;

    /**
     * Orders by value only, so two cards of different suits with the same value compare equal. A
     * null card sorts after every non-null one.
     */
    public class CardComparator implements Comparator {

        /**
         * Returns +1, -1 or 0 rather than a difference. An exception is printed and leaves 0.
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
                    // Example: values 3 and 7 give -1, values 7 and 3 give +1, and two 5s of
                    // different suits give 0.
                    diff = (c1.getSymbol() != c2.getSymbol()) ? (c1.getSymbol() > c2.getSymbol() ? +1 : -1) : 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return diff;
        }

        /**
         * Raw Comparator entry point used by Collections.sort. An argument that is not a CardView
         * makes the casts throw ClassCastException here, outside the try.
         */
        @Override
        public int compare(Object arg0, Object arg1) {
            return compare((CardView) arg0, (CardView) arg1);
        }

    }

    /**
     * A card image on the board/hand, created from a bitmap and tracking
     * its position, seed (suit) and symbol for layout and game logic.
     */
    public static class CardView extends ImageView {

        /**
         * True while the card is still in play. disposizioneCarteSulTavoloDaGioco hides every card
         * whose flag is false, whatever its position.
         */
        public boolean gameIn;
        /**
         * Current owner as read by disposizioneCarteSulTavoloDaGioco: 0 to 3 is a seat, and any
         * other value is a card on the table.
         */
        public byte position;
        /**
         * Seat the card came from. BoardView.freeSlotIndex maps it to that seat's two preferred
         * table slots.
         */
        public byte positionInit;
        /**
         * Suit byte and value 1 to 10. Together they identify the card in isSameCard and
         * BoardView.indexOf, while the comparator reads the value alone.
         */
        public byte seed;
        public byte symbol;

        /**
         * With a null bitmap the view is created without an image.
         */
        public CardView(Context context, byte seed, byte symbol, Bitmap bitmap) {
            super(context);

            this.seed = seed;
            this.symbol = symbol;

            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }

        /**
         * Compares by suit and value, not by identity, so two view objects for the same card
         * match. A null argument gives false.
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

        /**
         * A null bitmap is ignored and the current image stays.
         */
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
         * Created lazily by getInstance and not reset anywhere in this file, so slot contents
         * outlive a fragment until clear() runs.
         */
        public static BoardView instance;

        /**
         * Left edge that centres four card widths plus three 3-pixel gaps. With boardWidth 1080
         * and cardWidth 100 it is (1080 - 400 - 9) / 2 = 335. It is computed from
         * BoardGraphicManager's values when the instance is built and recomputed in updateLayout.
         */
        public int originX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 3 * 3) / 2;
        /**
         * The divisor is 4 when DisplaySize.getDisplayDiagonal() is above 7.0 and 3 otherwise. The same
         * split appears in updateLayout() and in animateCardsFromTableToPlayer().
         */
        public int originY = BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
        /**
         * Number of occupied slots; add, remove and clear keep it up to date.
         */
        public int count;
        /**
         * Twelve slots read row by row, four per row: index / 4 is the row and index % 4 the
         * column.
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

        /**
         * Synchronized so that concurrent first calls create a single instance.
         */
        public static synchronized BoardView getInstance() {
            if (instance == null) {
                instance = new BoardView();
            }

            return instance;
        }

        /**
         * Null is ignored, and so is a view already stored, compared by identity. Otherwise the
         * card goes to its seat's preferred slot from freeSlotIndex, or else to the first empty
         * slot. With all twelve slots full it is not stored and count does not change. slotXOf and
         * slotYOf follow the same order, so a position computed before add matches the slot add
         * then picks.
         */
        public void add(CardView card) {
            int index;

            if (card == null) {
                return;
            }

            try {
                // Controllo duplicati
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    if (card == cards[i]) {
                        return;
                    }
                }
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

        /**
         * Finds the card's slot by suit and value rather than identity. Returns -1 for null or
         * when there is no match.
         */
        public final int indexOf(CardView card) {
            try {
                if (card == null) {
                    return -1;
                }

                for (byte i = 0; cards != null && i < cards.length; ++i) {
                    if (cards[i] != null && cards[i].getSeed() == card.getSeed() && cards[i].getSymbol() == card.getSymbol()) {
                        return i;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return -1;
        }

        /**
         * Values outside 1 to 10 return false without scanning.
         */
        public boolean containsSymbol(byte symbol) {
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

        /**
         * Counts occupied slots only, so id is a rank rather than a slot index. With cards in
         * slots 1 and 3, getCard(1) returns the card in slot 3 and getCard(2) returns null. The
         * local count shadows the field.
         */
        public CardView getCard(int id) {
            try {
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
            // Each seat tries two slots in order: seat 0 takes 1 then 2, seat 1 takes 0 then 4,
            // seat 2 takes 5 then 6, and seat 3 takes 3 then 7. Any other position returns -1
            // without looking.
            int slotIndex = -1;

            try {
                if (cards == null) {
                    return -1;
                }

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

        /**
         * An index of 12 or more is treated as 0. Example with originX 335 and cardWidth 100:
         * index 5 is column 1, giving 335 + 103 = 438.
         */
        public synchronized int slotX(byte index) {
            int x = 0;

            try {
                if (index >= cards.length) {
                    index = 0;
                }
                x = originX + (index % 4) * (BoardGraphicManager.cardWidth + 3);
            } catch (Exception ex) {
                ex.printStackTrace();

                x = -1;
            }

            return x;
        }

        /**
         * Gives the x where the card is or will go: its own slot if indexOf finds it, else its
         * free preferred slot, else the first empty slot. When the table is full the result is
         * originX, and -1 if anything throws.
         */
        public synchronized int slotXOf(CardView card) {
            int index;

            try {
                index = indexOf(card);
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

                return originX;
            } catch (Exception ex) {
                ex.printStackTrace();

                return -1;
            }
        }

        public int getCount() { return this.count; }

        /**
         * Rows are cardHeight + 3 apart and raised by a sixth of a card. With originY 360 and
         * cardHeight 180, index 5 is row 1: 360 + 183 - 30 = 513. The bound check is skipped when
         * cards is null.
         */
        public synchronized int slotY(byte index) {
            int y = 0;

            try {
                if (cards != null && index >= cards.length) {
                    index = 0;
                }
                y = originY + (index / 4) * (BoardGraphicManager.cardHeight + 3) - BoardGraphicManager.cardHeight / 6;
            } catch (Exception ex) {
                ex.printStackTrace();

                y = -1;
            }

            return y;
        }

        /**
         * Chooses the slot by the same rules as slotXOf, so the X and Y pair describe one slot as
         * long as the table does not change between the two calls. A full table gives row 0's y.
         */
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

                return originY - BoardGraphicManager.cardHeight / 6;
            } catch (Exception ex) {
                ex.printStackTrace();

                return -1;
            }
        }

        /**
         * Recomputes both origins from the current BoardGraphicManager sizes. onCreateView and
         * changeTypeCard call it before reading slot coordinates, so the coordinates follow any
         * size change.
         */
        public void updateLayout() {
            try {
                originX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 3 * 3) / 2;
                originY = BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Matches by identity, unlike indexOf, and frees the first matching slot. A card not
         * stored leaves count unchanged.
         */
        public void remove(CardView card) {
            if (card == null) {
                return;
            }
            try {
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    CardView cur = cards[i];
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

        /**
         * Empties all slots and zeroes count. disposizioneCarteSulTavoloDaGioco calls it before
         * re-adding the table cards.
         */
        public void clear() {
            try {
                for (byte i = 0; cards != null && i < cards.length; i++) {
                    cards[i] = null;
                }
                count = 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Allocates the per-suit and per-seat arrays empty; onCreateView creates their views.
     * animating starts true, so onClick ignores taps until a chain clears it.
     */
    public BoardGameFragment() {
        TEMPO_CARTA = 500;
        cardComparator = new CardComparator();
        cardMargin = 10;
        hiddenCardAnimationCounter = 0;
        takenCardAnimationCounter = 0;
        distributionAnimationCounter = 0;
        denariCardViews = new CardView[10];
        coppeCardViews = new CardView[10];
        spadeCardViews = new CardView[10];
        bastoniCardViews = new CardView[10];
        bottomCoveredCards = new ImageView[10];
        leftCoveredCards = new ImageView[10];
        topCoveredCards = new ImageView[10];
        rightCoveredCards = new ImageView[10];
        boardCoveredCards = new ImageView[4];
        playerCardToast = null;
        toast = null;
        lastMessage = "";
        boardView = BoardView.getInstance();
        handCards = new ArrayList<>();
        animating = true;
        awaitingUserMove = false;
        lastAnimationTag = "";
        gameStarted = false;
        animationDurations = AnimationSettings.getInstance();
    }

    /**
     * Static accessors and starters that the anonymous listeners use to reach this instance. Each
     * one reads, writes or forwards a single member with no other logic.
     */
    public static AnimationSettings getTimingConfig(BoardGameFragment inst) {
        return inst.animationDurations;
    }

    public static CustomTextView getAttendereSpot(BoardGameFragment inst) {
        return inst.attendereSpot;
    }

    public static CardView[] getBastoniCardViews(BoardGameFragment inst) {
        return inst.bastoniCardViews;
    }

    public static RelativeLayout getBoardLayout(BoardGameFragment inst) {
        return inst.boardLayout;
    }

    public static BoardView getBoardView(BoardGameFragment inst) {
        return inst.boardView;
    }

    public static List getHandCards(BoardGameFragment inst) {
        return inst.handCards;
    }

    public static boolean isAwaitingUserMove(BoardGameFragment inst) {
        return inst.awaitingUserMove;
    }

    public static ImageView[] getCardBackBoard(BoardGameFragment inst) {
        return inst.boardCoveredCards;
    }

    public static ImageView[] getCardBackLeft(BoardGameFragment inst) {
        return inst.leftCoveredCards;
    }

    public static ImageView[] getCardBackTop(BoardGameFragment inst) {
        return inst.topCoveredCards;
    }

    public static ImageView[] getCardBackRight(BoardGameFragment inst) {
        return inst.rightCoveredCards;
    }

    public static ImageView[] getCardBackBottom(BoardGameFragment inst) {
        return inst.bottomCoveredCards;
    }

    public static CardView[] getCoppeCardViews(BoardGameFragment inst) {
        return inst.coppeCardViews;
    }

    public static CardView[] getDenariCardViews(BoardGameFragment inst) {
        return inst.denariCardViews;
    }

    public static DialogListener getCallback(BoardGameFragment inst) {
        return inst.callback;
    }

    public static FrameLayout getLevelFrameBottom(BoardGameFragment inst) {
        return inst.livelloBottomPlayerBoardGameFrameLayout;
    }

    public static FrameLayout getLevelFrameRight(BoardGameFragment inst) {
        return inst.livelloRightPlayerBoardGameFrameLayout;
    }

    public static FrameLayout getLevelFrameLeft(BoardGameFragment inst) {
        return inst.livelloLeftPlayerBoardGameFrameLayout;
    }

    public static FrameLayout getLevelFrameTop(BoardGameFragment inst) {
        return inst.livelloTopPlayerBoardGameFrameLayout;
    }

    public static MainActivity getActivity(BoardGameFragment inst) {
        return inst.mainActivity;
    }

    public static CustomTextView getGameModeTextView(BoardGameFragment inst) {
        return inst.gameModeTextView;
    }

    public static CustomTextView getNameTextBottom(BoardGameFragment inst) {
        return inst.namePlayer2;
    }

    public static SquareProgressBar getTimerTop(BoardGameFragment inst) {
        return inst.progressBarPlayer0;
    }

    public static SquareProgressBar getTimerLeft(BoardGameFragment inst) {
        return inst.progressBarPlayer1;
    }

    public static SquareProgressBar getTimerRight(BoardGameFragment inst) {
        return inst.progressBarPlayer3;
    }

    public static SquareProgressBar getTimerBottom(BoardGameFragment inst) {
        return inst.progressBarPlayer2;
    }

    public static ImageView getScopaImageView(BoardGameFragment inst) {
        return inst.scopaImageView;
    }

    public static PlayerCardToast getPlayerCardToast(BoardGameFragment inst) {
        return inst.playerCardToast;
    }

    public static CardView[] getSpadeCardViews(BoardGameFragment inst) {
        return inst.spadeCardViews;
    }

    /**
     * getInfoLayout and getStatusText return the countdown block and its text.
     */
    public static LinearLayout getInfoLayout(BoardGameFragment inst) {
        return inst.timerGiocoCartaAutomatica;
    }

    public static CustomTextView getStatusText(BoardGameFragment inst) {
        return inst.timerGiocoCartaAutomaticaTextView;
    }

    public static View getToccaAlGiocatoreBottom(BoardGameFragment inst) {
        return inst.toccaAlGiocatoreBottom;
    }

    public static String getLastMessage(BoardGameFragment inst) {
        return inst.lastMessage;
    }

    public static UltimaAzioneCompiutaDialog getUltimaAzioneCompiutaDialog(BoardGameFragment inst) {
        return inst.ultimaAzioneCompiutaDialog;
    }

    public static void setAwaitingUserMove(BoardGameFragment inst, boolean awaitingUserMove) {
        inst.awaitingUserMove = awaitingUserMove;
    }

    public static void setAnimating(BoardGameFragment inst, boolean animating) {
        inst.animating = animating;
    }

    public static void setPlayerCardToast(BoardGameFragment inst, PlayerCardToast playerCardToast) {
        inst.playerCardToast = playerCardToast;
    }

    public static void setUltimaAzioneCompiutaDialog(BoardGameFragment inst, UltimaAzioneCompiutaDialog value) {
        inst.ultimaAzioneCompiutaDialog = value;
    }

    /**
     * The start methods forward to the instance methods so that a listener can begin the next
     * animation step.
     */
    public static void startCardToTable(BoardGameFragment inst, MainActivity.PlayRequest request) {
        inst.animateCardToTable(request);
    }

    public static void startPulseBoardCard(BoardGameFragment inst, CardView card) {
        inst.pulseBoardCard(card);
    }

    public static void startTurnTimer(BoardGameFragment inst, MainActivity.PlayRequest request, byte currentPlayer) {
        inst.startTurnTimer(request, currentPlayer);
    }

    public static void startDealCardAnimation(BoardGameFragment inst, boolean selected, ImageView iv, CardView card, byte position) {
        inst.dealCardAnimation(selected, iv, card, position);
    }

    public static void startDecrementTakenCardsCounter(BoardGameFragment inst, byte position, MainActivity.PlayRequest request) {
        inst.decrementTakenCardsCounter(position, request);
    }

    public static void startDecrementHiddenCardsCounter(BoardGameFragment inst, byte position, boolean selected, MainActivity.PlayRequest request) {
        inst.decrementHiddenCardsCounter(position, selected, request);
    }

    public static void startLevelFrameBottom(BoardGameFragment inst) {
        inst.animateLevelFrameBottom();
    }

    public static void startPreseDialogList(BoardGameFragment inst, MainActivity.PlayRequest request) {
        inst.showPreseDialogList(request);
    }

    /** Moves the played card from its slot to its place on the board. */
    public final void animateCardToTable(MainActivity.PlayRequest request) {
        // Moves the played card to the table slot it will occupy, then hands the turn to the hand
        // relayout.
        try {
            byte position = request.getPlayerPosition();
            CardView card = request.getPlayedCard();
            // Raised above the other children so the card is drawn over the table cards it
            // crosses.
            boardLayout.bringChildToFront(card);
            // The target slot is computed before the card is added. In onAnimationEnd, add chooses
            // the same slot by the same rules.
            int targetX = boardView.slotXOf(card);
            int targetY = boardView.slotYOf(card);
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, "X", new float[]{targetX});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, "Y", new float[]{targetY});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(animationDurations.getCardMoveDuration());
            set.playTogether(animator, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (BoardGameFragment.getBoardView(BoardGameFragment.this) != null) {
                            // The card is added only after the move ends, so during the move
                            // slotXOf still treats its slot as free.
                            BoardGameFragment.getBoardView(BoardGameFragment.this).add(card);
                        }
                        // selected is true, so when the hand relayout finishes,
                        // decrementHiddenCardsCounter takes its end-of-turn branch.
                        BoardGameFragment.this.animateHandCards(position, true, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        if (BoardGameFragment.getCallback(BoardGameFragment.this) != null) {
                            // Event 28 is raised as the card starts moving; this listener does not
                            // check the seat.
                            BoardGameFragment.getCallback(BoardGameFragment.this).onAction(28);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            set.start();
        } catch (Exception e) {
            // On error the chain stops here, and animating is cleared so taps work again.
            animating = false;
            Log.d("Scopone", "Exception BoardGameFragment animazioneCartaDalGiocatoreAlBanco");
            e.printStackTrace();
        }
    }

    /** Moves the card chosen by a player to that player's play slot. */
    public void animateSelectedCard(MainActivity.PlayRequest request) {
        // Moves a seat's chosen card to that seat's play spot, then lets startTurnTimer decide
        // between take dialog, take animation and table.
        try {
            Logger.log("BoardGameFragment animazioneCartaSelezionataDalGiocatore inizio");
            // Set first so onClick ignores taps during the move.
            animating = true;
            lastAnimationTag = "animazioneCartaSelezionataDalGiocatore";
            // In a multiplayer game the activity is told that a move has begun.
            if (StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                MainActivity activity = mainActivity;
                if (activity != null) {
                    activity.onMultiplayerMoveStarted();
                }
            }
            byte position = request.getPlayerPosition();
            CardView view = request.getPlayedCard();
            Logger.log("BoardGameFragment Google animazioneCartaSelezionataDalGiocatore posizioneGiocatore: " + (int) position);
            int playedWidth = request.getHandSize() * BoardGraphicManager.cardWidth;
            int screenWidth = BoardGraphicManager.screenWidth;
            double screenInches = DisplaySize.getDisplayDiagonal();
            int tabletDivisor = 4;
            int sideOffset = screenWidth / (screenInches > 7.0 ? 4 : 3);
            int width = BoardGraphicManager.screenWidth;
            if (playedWidth > width / 3) {
                int clampedOffset = width / (!(DisplaySize.getDisplayDiagonal() > 7.0) ? 3 : tabletDivisor);
            }
            if (view != null) {
                boardLayout.bringChildToFront(view);
            }
            // Highlights the acting seat's avatar and name before the card moves.
            animazionePhotoPlayer(position, true);
            int targetX;
            int targetY;
            // Play spots: seat 0 uses the top start point's x, cardMargin below the top edge; seat
            // 1 is cardMargin from the left, in its start point's band; seat 3 is a card width
            // plus cardMargin inside the right edge. Seat 2's card stays where it is and the chain
            // goes straight to startTurnTimer.
            if (position == 0) {
                targetX = getLeftMarginHiddenCards(0);
                targetY = cardMargin;
            } else {
                if (position == 2) {
                    startTurnTimer(request, position);
                    return;
                }
                if (position == 1) {
                    targetX = cardMargin;
                    targetY = getTopMarginHiddenCards(1);
                } else if (position == 3) {
                    targetX = BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth - cardMargin;
                    targetY = getTopMarginHiddenCards(3);
                } else {
                    targetX = 0;
                    targetY = 0;
                }
            }
            float x = targetX;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "X", new float[]{x});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "Y", new float[]{targetY});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(animationDurations.getCardMoveDuration());
            set.playTogether(animator, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the move, startTurnTimer waits 300 ms for these seats before choosing
                    // the next step.
                    BoardGameFragment.startTurnTimer(BoardGameFragment.this, request, position);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        MainActivity.PlayRequest played = request;
                        // Event 28 is raised for any seat but 2. Seat 2 returned before this
                        // listener was attached.
                        if (played != null && played.getPlayerPosition() != 2
                                && BoardGameFragment.getCallback(BoardGameFragment.this) != null) {
                            BoardGameFragment.getCallback(BoardGameFragment.this).onAction(28);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            set.start();
        } catch (Exception e) {
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCartaSelezionataDalGiocatore");
            e.printStackTrace();
        }
    }

    /** Pulses a board card, then the next one, until all cards dealt to the board have been shown. */
    public final void pulseBoardCard(CardView card) {
        // Pulses one table card after the deal, then the next, in rank order, until the last one
        // ends the chain.
        try {
            animating = true;
            lastAnimationTag = "animazioneCarteBoardPostDistribuzioneCarte";
            Logger.log(new StringBuilder()
                    .append("BoardGameFragment animazioneCarteBoardPostDistribuzioneCarte card != null? ")
                    .append(card != null).toString());
            Logger.log(new StringBuilder()
                    .append("BoardGameFragment animazioneCarteBoardPostDistribuzioneCarte boardView != null? ")
                    .append(boardView != null).toString());
            if (boardView != null) {
                Logger.log("BoardGameFragment animazioneCarteBoardPostDistribuzioneCarte boardViewgetSize(): " + boardView.getCount());
            }
            // Grows the card to 1.2 times over 750 ms. The end listener snaps it back with a
            // zero-length animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.0F, 1.2F});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.0F, 1.2F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(750L);
            set.playTogether(animator, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (card == null) {
                            return;
                        }
                        Logger.log(new StringBuilder()
                                .append("BoardGameFragment animazioneCarteBoardPostDistribuzioneCarte in onAnimationEnd card != null? ")
                                .append(card != null).toString());
                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.2F, 1.0F});
                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.2F, 1.0F});
                        AnimatorSet shrinkSet = new AnimatorSet();
                        shrinkSet.setDuration(0L);
                        shrinkSet.playTogether(shrinkX, shrinkY);
                        shrinkSet.start();
                        // Looks the card up among occupied slots by suit and value and pulses the
                        // one after it. Example with three table cards: rank 0 starts rank 1 and
                        // rank 1 starts rank 2; at rank 2, nextIndex equals the count 3, so the
                        // chain ends.
                        for (byte index = 0; BoardGameFragment.getBoardView(BoardGameFragment.this) != null
                                && index < BoardGameFragment.getBoardView(BoardGameFragment.this).getCount(); index++) {
                            if (BoardGameFragment.getBoardView(BoardGameFragment.this).getCard(index).isSameCard(card)) {
                                int nextIndex = index + 1;
                                if (nextIndex == BoardGameFragment.getBoardView(BoardGameFragment.this).getCount()) {
                                    // End of the chain: taps are allowed again and the activity is
                                    // told the board is dealt.
                                    BoardGameFragment.setAnimating(BoardGameFragment.this, false);
                                    if (BoardGameFragment.getActivity(BoardGameFragment.this) != null) {
                                        BoardGameFragment.getActivity(BoardGameFragment.this)
                                                .onBoardDealt(false,
                                                "BoardGameFragment animazioneCarteBoardPostDistribuzioneCarte", true);
                                    }
                                    return;
                                }
                                BoardGameFragment fragment = BoardGameFragment.this;
                                BoardGameFragment.startPulseBoardCard(fragment, BoardGameFragment.getBoardView(fragment).getCard(nextIndex));
                                return;
                            }
                        }
                        // A card that is not found among the table cards starts nothing further.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationStart(Animator animation) {}
            });
            set.start();
        } catch (Exception e) {
            // An error stops the chain and clears animating.
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatoreBottomPostSelezione");
            e.printStackTrace();
        }
    }

    /** Lays out the covered hand of a player again after a card was played or dealt. */
    public void animateHandCards(byte position, boolean selected, MainActivity.PlayRequest request) {
        // Re-lays a seat's covered hand after it plays, or before, by sliding the back views to
        // new places; seat 2 is handled without backs.
        try {
            animating = true;
            lastAnimationTag = "animazioneCarteGiocatore";
            // The user's hand is face up. After a play this branch only shows the indicator,
            // re-enables taps and finishes the turn through the counter. Before a play it pulses
            // the cards instead of moving backs.
            if (position == 2) {
                animazionePhotoPlayer(position, selected);
                if (selected) {
                    setBottomCardsClickable(true);
                    // A counter of one, decremented at once, runs decrementHiddenCardsCounter's
                    // zero branch immediately.
                    hiddenCardAnimationCounter = 1;
                    decrementHiddenCardsCounter(position, selected, request);
                } else {
                    animazioneCarteGiocatoreBottomPreSelezione();
                }
                return;
            }
            // Another seat is acting, so the user's turn indicator and countdown are hidden.
            View topPanelView = toccaAlGiocatoreBottom;
            if (topPanelView != null) {
                topPanelView.setVisibility(4);
            }
            View infoLayoutView = this.timerGiocoCartaAutomatica;
            if (infoLayoutView != null) {
                infoLayoutView.setVisibility(4);
            }
            // After a play the covered hand shows one back fewer than getHandSize. Example: a hand
            // size of 7 with selected true shows 6 backs.
            int cardCount = request.getHandSize() - (selected ? 1 : 0);
            // With no backs to show, the counter is primed to one and completed at once, so the
            // chain still continues.
            if (cardCount <= 0) {
                hiddenCardAnimationCounter = 1;
                decrementHiddenCardsCounter(position, selected, request);
                return;
            }
            // Backs are cardStep apart and centred in the middle third of the screen, which starts
            // a quarter (large display) or a third of the width in. Example: screenWidth 1200,
            // cardStep 50 and six backs on a small display give handWidth 300 and start 400 + (400
            // - 300) / 2 = 450.
            int step = BoardGraphicManager.cardStep;
            int handWidth = cardCount * step;
            int sideOffset = BoardGraphicManager.screenWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
            int screenWidth = BoardGraphicManager.screenWidth;
            int start = sideOffset + (screenWidth / 3 - handWidth) / 2;
            if (handWidth > screenWidth / 3) {
                // Squeeze the hand into a third of the screen
                handWidth = screenWidth / 3;
                // A single back keeps cardStep; dividing by cardCount - 1 needs at least two.
                if (cardCount > 1) {
                    // Spreads the backs so the last one's full cardStep still fits. Nine backs at
                    // cardStep 50 in 400 pixels give a step of (400 - 50) / 8 = 43.
                    step = (handWidth - BoardGraphicManager.cardStep) / (cardCount - 1);
                }
                // A squeezed hand starts at the band's edge instead of being centred in it.
                start = BoardGraphicManager.screenWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
            }
            // One completion is expected from each visible card's animation. Each one reports
            // to decrementHiddenCardsCounter.
            hiddenCardAnimationCounter = cardCount;
            // Every seat, including an unknown one, needs a ten-view array here; getHiddenCards
            // returns null for other values.
            ImageView[] views = getHiddenCards(position);
            // Highlights the acting seat before the backs move.
            animazionePhotoPlayer(position, selected);
            byte shown = 0;
            int x = 0;
            int y = 0;
            // All ten back views are walked. Those past cardCount are hidden and report no
            // completion.
            for (byte slot = 0; slot < 10; slot++) {
                ImageView view = views[slot];
                // shown counts only visible backs, so each one's offset grows by step in order.
                if (slot >= cardCount) {
                    view.setVisibility(4);
                } else {
                    view.setVisibility(0);
                    int left;
                    // Seat 0's backs run across the top. With selected, a third of each card shows
                    // below the top edge. Otherwise they sit cardMargin above it, out of view.
                    if (position == 0) {
                        y = selected ? -(BoardGraphicManager.cardHeight * 2) / 3 : -(BoardGraphicManager.cardHeight + cardMargin);
                        left = (BoardGraphicManager.screenWidth - handWidth) / 2;
                        x = step * shown + left;
                    } else if (position != 2) {
                        // Seats 1 and 3 stack down from start. With selected, a third of a card
                        // height shows at the side edge. Otherwise they wait just outside it.
                        if (position == 1) {
                            x = selected ? -(BoardGraphicManager.cardHeight * 2) / 3 : -(BoardGraphicManager.cardHeight + cardMargin);
                            y = start + step * shown;
                        } else if (position == 3) {
                            if (selected) {
                                x = BoardGraphicManager.screenWidth - BoardGraphicManager.cardHeight / 3;
                            } else {
                                x = BoardGraphicManager.screenWidth + cardMargin;
                            }
                            y = start + step * shown;
                        }
                    } else {
                        // Seat 2's backs use the bottom edge. With selected they show a third of a
                        // card less 16 pixels; otherwise they sit a card height plus cardMargin
                        // below it.
                        y = selected ? BoardGraphicManager.screenHeight - BoardGraphicManager.cardHeight / 3 + 16
                                : BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + cardMargin;
                        left = (BoardGraphicManager.screenWidth - handWidth) / 2;
                        x = step * shown + left;
                    }
                    // Already in place: nothing to animate
                    if (x == ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin
                            && y == ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin) {
                        // This slot's completion is reported at once; the other slots are still
                        // laid out and report their own.
                        shown++;
                        // Reported at once because no move will end for this back.
                        decrementHiddenCardsCounter(position, selected, request);
                        continue;
                    }
                    float targetX = x;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "X", new float[]{targetX});
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "Y", new float[]{y});
                    AnimatorSet set = new AnimatorSet();
                    // Each back moves over getHandMoveDuration.
                    set.setDuration(animationDurations.getHandMoveDuration());
                    set.playTogether(animator, animator1);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each finished move reports once. The report that brings the count to
                            // zero runs the next step.
                            BoardGameFragment.startDecrementHiddenCardsCounter(BoardGameFragment.this, position, selected, request);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}

                        @Override
                        public void onAnimationStart(Animator animation) {}
                    });
                    set.start();
                    shown++;
                }
            }
        } catch (Exception e) {
            // An error stops the chain and clears animating.
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatore");
            e.printStackTrace();
        }
    }

    /** Pulses the card picked by the bottom player and reports the choice to the activity. */
    public final void pulseSelectedCard(CardView card) {
        // Pulses the tapped card and, once the pulse ends, reports the choice to the activity.
        try {
            // A tapped card always belongs to seat 2, so that avatar is highlighted.
            animazionePhotoPlayer((byte) 2, true);
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.0F, 1.2F});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.0F, 1.2F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(animationDurations.getHighlightDuration());
            set.playTogether(animator, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (card == null) {
                            return;
                        }
                        // Taps are re-allowed here, but onClick has already made the remaining
                        // cards unclickable.
                        BoardGameFragment.setAnimating(BoardGameFragment.this, false);
                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.2F, 1.0F});
                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.2F, 1.0F});
                        AnimatorSet shrinkSet = new AnimatorSet();
                        shrinkSet.setDuration(BoardGameFragment.getTimingConfig(BoardGameFragment.this).getHighlightDuration());
                        shrinkSet.playTogether(shrinkX, shrinkY);
                        shrinkSet.start();
                        if (BoardGameFragment.getActivity(BoardGameFragment.this) != null) {
                            // The third argument is 0 when awaitingUserMove was set, as the turn
                            // timeout does before clicking, and -1 for an ordinary tap. The flag
                            // is then cleared for the next turn.
                            BoardGameFragment.getActivity(BoardGameFragment.this)
                                    .onCardSelected(card.getSeed(), card.getSymbol(),
                                    BoardGameFragment.isAwaitingUserMove(BoardGameFragment.this) ? 0 : -1);
                        }
                        BoardGameFragment.setAwaitingUserMove(BoardGameFragment.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationStart(Animator animation) {}
            });
            set.start();
        } catch (Exception e) {
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatoreBottomPostSelezione");
            e.printStackTrace();
        }
    }

    /**
     * Pulses every card in the user's hand up to 1.2 times and back, each half taking the
     * selection duration, to prompt a choice. Taps are enabled and animating cleared straight
     * after the pulses start, without waiting for them to finish.
     */
    public final void animazioneCarteGiocatoreBottomPreSelezione(){
        try{
            for(byte i = 0; i < handCards.size(); i++){
                final CardView imageViewDragged = (CardView) handCards.get(i);
                ObjectAnimator animationX = ObjectAnimator.ofFloat(imageViewDragged, "scaleX", 1.0f, 1.2f);
                ObjectAnimator animationY = ObjectAnimator.ofFloat(imageViewDragged, "scaleY", 1.0f, 1.2f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(animationDurations.getSelectionDuration());
                animatorSet.playTogether(animationX, animationY);
                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        try{
                            if(imageViewDragged == null){
                                return;
                            }
                            ObjectAnimator animationX = ObjectAnimator.ofFloat(imageViewDragged, "scaleX", 1.2f, 1.0f);
                            ObjectAnimator animationY = ObjectAnimator.ofFloat(imageViewDragged, "scaleY", 1.2f, 1.0f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(animationDurations.getSelectionDuration());
                            animatorSet.playTogether(animationX, animationY);
                            animatorSet.start();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                animatorSet.start();
            }
            // Cleared before the pulses end, so the user may tap during them.
            this.animating = false;
            setBottomCardsClickable(true);
        } catch(Exception e) {
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatoreBottomPreSelezione");
            e.printStackTrace();
        }
    }

    /**
     * Gives the acting seat the on-turn frame and name background and the other three the plain
     * ones. All four rings go to zero progress. A position outside 0 to 3 changes no view but
     * still stores turnActive.
     */
    public void animazionePhotoPlayer(byte position, boolean turnActive){
        try {
            this.turnActive = turnActive;
            // highlights the player whose turn it is and resets the others
            switch (position) {
                case 0:
                    progressBarPlayer0.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
                    progressBarPlayer0.setProgress(0);
                    progressBarPlayer1.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer1.setProgress(0);
                    progressBarPlayer3.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer3.setProgress(0);
                    progressBarPlayer2.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer2.setProgress(0);
                    namePlayer0.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
                    namePlayer1.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer3.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer2.setBackgroundResource(R.drawable.rect_background_name_player);
                    break;
                case 1:
                    progressBarPlayer1.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
                    progressBarPlayer1.setProgress(0);
                    progressBarPlayer3.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer3.setProgress(0);
                    progressBarPlayer0.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer0.setProgress(0);
                    progressBarPlayer2.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer2.setProgress(0);
                    namePlayer0.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer1.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
                    namePlayer3.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer2.setBackgroundResource(R.drawable.rect_background_name_player);
                    break;
                case 2:
                    progressBarPlayer2.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
                    progressBarPlayer2.setProgress(0);
                    progressBarPlayer1.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer1.setProgress(0);
                    progressBarPlayer3.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer3.setProgress(0);
                    progressBarPlayer0.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer0.setProgress(0);
                    namePlayer0.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer1.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer3.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer2.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
                    break;
                case 3:
                    progressBarPlayer3.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
                    progressBarPlayer3.setProgress(0);
                    progressBarPlayer1.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer1.setProgress(0);
                    progressBarPlayer0.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer0.setProgress(0);
                    progressBarPlayer2.setBackgroundResource(R.drawable.rectangle_score_player);
                    progressBarPlayer2.setProgress(0);
                    namePlayer0.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer1.setBackgroundResource(R.drawable.rect_background_name_player);
                    namePlayer3.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
                    namePlayer2.setBackgroundResource(R.drawable.rect_background_name_player);
                    break;
            }
        } catch(Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment animazionePhotoPlayer");
            e.printStackTrace();
        }
    }

    /**
     * Places the user's remaining cards in one or two rows at the bottom of the board, animated or
     * at once. At exactly five cards it also moves the avatar, level badge, name, turn indicator
     * and countdown down to the single-row layout.
     */
    public final void animazioneRiordinoCarteBottom(boolean animated){
        try {
            int size = handCards.size();
            // with more than five cards the hand is laid out on two rows
            int upperRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight * 2 - 3;
            // The lower row sits flush with the board bottom. The upper row is one card height
            // plus 3 pixels above it.
            int lowerRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight;
            // Five cards is the count at which two rows become one, so the avatar and its
            // neighbours move only then.
            if(progressBarPlayer2 != null && progressBarPlayer2.getVisibility() == View.VISIBLE && size == 5){
                // New avatar top: above the single row by 3 pixels, the avatar size and its
                // margin.
                int progressTop = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight - 3 - BoardGraphicManager.avatarSize - BoardGraphicManager.avatarMargin;
                float progressY = progressTop;
                ObjectAnimator animation = ObjectAnimator.ofFloat(progressBarPlayer2, "Y", progressY);
                animation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                animation.start();
                if(livelloBottomPlayerBoardGameFrameLayout != null && livelloBottomPlayerBoardGameFrameLayout.getVisibility() == View.VISIBLE){
                    ObjectAnimator frameAnimation = ObjectAnimator.ofFloat(livelloBottomPlayerBoardGameFrameLayout, "Y", progressY);
                    frameAnimation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                    frameAnimation.start();
                }
            }
            if(namePlayer2 != null && namePlayer2.getVisibility() == View.VISIBLE && size == 5){
                // The name rises one or two card heights by hand size, then by the avatar's size
                // and margin, then shifts by avatarLabelOffset and its own height.
                int nameY = BoardGraphicManager.boardHeight
                        - (handCards != null && handCards.size() <= 5 ? BoardGraphicManager.cardHeight : BoardGraphicManager.cardHeight * 2)
                        - 3 - BoardGraphicManager.avatarSize - BoardGraphicManager.avatarMargin + BoardGraphicManager.avatarLabelOffset
                        - namePlayer2.getHeight();
                ObjectAnimator animation = ObjectAnimator.ofFloat(namePlayer2, "Y", nameY);
                animation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                animation.start();
            }
            if(toccaAlGiocatoreBottom != null && toccaAlGiocatoreBottom.getVisibility() == View.VISIBLE && size == 5){
                final int targetTopMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight - BoardGraphicManager.cardMargin * 2;
                // A TranslateAnimation moves only the drawing, and fillAfter holds it there until
                // the end listener writes the real topMargin. The delta is the target minus the
                // current margin.
                Animation translation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        targetTopMargin - ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin);
                translation.setFillAfter(true);
                // A non-animated call still runs for 1 ms, not 0.
                translation.setDuration(animated ? animationDurations.getRearrangeDuration() : 1L);
                translation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        try {
                            if(toccaAlGiocatoreBottom == null){
                                return;
                            }
                            // replace the translation with the real margin
                            toccaAlGiocatoreBottom.clearAnimation();
                            if(toccaAlGiocatoreBottom.getLayoutParams() != null){
                                ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin = targetTopMargin;
                            }
                            toccaAlGiocatoreBottom.requestLayout();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A translation already running is cleared first. The delta above was measured
                // from the real topMargin, not from where an earlier translation drew the view.
                toccaAlGiocatoreBottom.clearAnimation();
                toccaAlGiocatoreBottom.startAnimation(translation);
            }
            // The block sits above the hand area's five-card place, as onCreateView puts it above
            // the two-row place, so a repeated call keeps it there.
            if(timerGiocoCartaAutomatica != null && size == 5){
                ((RelativeLayout.LayoutParams) timerGiocoCartaAutomatica.getLayoutParams()).topMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight
                        - BoardGraphicManager.cardMargin * 2 - timerGiocoCartaAutomatica.getHeight() - BoardGraphicManager.spacing / 2;
                timerGiocoCartaAutomatica.requestLayout();
            }
            // Cards are cardWidth + 2 * cardMargin apart. With more than five cards the upper row
            // holds size - 5 and the lower five. Example: boardWidth 1080, cardWidth 100,
            // cardMargin 10 and eight cards put the upper three at (1080 - (300 + 40)) / 2 = 370
            // and the lower five at (1080 - (500 + 80)) / 2 = 250.
            int upperRowStartX = size > 5 ? (BoardGraphicManager.boardWidth - ((size - 5) * BoardGraphicManager.cardWidth + (size - 6) * 2 * BoardGraphicManager.cardMargin)) / 2 : 0;
            int lowerRowStartX = size > 5
                    ? (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * 5 + BoardGraphicManager.cardMargin * 8)) / 2
                    : (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * size + (size - 1) * 2 * BoardGraphicManager.cardMargin)) / 2;
            for(byte i = 0; i < size; i++){
                CardView cardView = (CardView) handCards.get(i);
                int x;
                int y;
                if(size > 5){
                    // Indexes below size - 5 fill the upper row. The rest fill the lower row from
                    // column 0.
                    if(i < size - 5){
                        x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardMargin * 2) * i + upperRowStartX;
                        y = upperRowY;
                    } else {
                        x = (i - size + 5) * (BoardGraphicManager.cardWidth + BoardGraphicManager.cardMargin * 2) + lowerRowStartX;
                        y = lowerRowY;
                    }
                } else {
                    x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardMargin * 2) * i + lowerRowStartX;
                    y = lowerRowY;
                }
                ObjectAnimator animX = ObjectAnimator.ofFloat(cardView, "X", x);
                ObjectAnimator animY = ObjectAnimator.ofFloat(cardView, "Y", y);
                AnimatorSet anim = new AnimatorSet();
                // A duration of 0 places the cards at once.
                anim.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                anim.playTogether(animX, animY);
                anim.start();
            }
        } catch(Exception e) {
            // An error here clears animating.
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneRiordinoCarteBottom");
            e.printStackTrace();
        }
    }

    /**
     * Plays the scopa effect on scopaImageView. First it grows from 0 to 1.3 over 400 ms. Then,
     * after a 200 ms delay, it shrinks back to 0 over 400 ms, about one second in total. Only
     * after that does the played card's own animation continue through animateHandCards.
     */
    public final void animateScopa(final MainActivity.PlayRequest playRequest){
        // The scopa image is shown and grown, then shrunk, and the turn goes on through
        // animateHandCards.
        try {
            scopaImageView.setVisibility(View.VISIBLE);
            if(boardLayout != null){
                // Raised so the effect draws over the table cards.
                boardLayout.bringChildToFront(scopaImageView);
            }
            final ObjectAnimator animationX = ObjectAnimator.ofFloat(scopaImageView, "scaleX", 1.3f, 0f);
            final ObjectAnimator animationY = ObjectAnimator.ofFloat(scopaImageView, "scaleY", 1.3f, 0f);
            // The shrink is built first so that the grow listener can start it.
            final AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
            fadeOutAnimatorSet.setDuration(400);
            fadeOutAnimatorSet.setStartDelay(200);
            fadeOutAnimatorSet.playTogether(animationX, animationY);

            fadeOutAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    try {
                        if (scopaImageView != null) {
                            scopaImageView.setVisibility(View.INVISIBLE);
                        }
                        if(playRequest != null && playRequest.getPlayedCard() != null){
                            // The hand relayout is given the played card's own position field and
                            // selected true, so the turn ends after the effect.
                            animateHandCards(playRequest.getPlayedCard().getPosition(), true, playRequest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

            final ObjectAnimator animationScopawebX = ObjectAnimator.ofFloat(scopaImageView, "scaleX", 0f, 1.3f);
            final ObjectAnimator animationScopawebY = ObjectAnimator.ofFloat(scopaImageView, "scaleY", 0f, 1.3f);
            final AnimatorSet fadeInAnimatorSet = new AnimatorSet();
            fadeInAnimatorSet.setDuration(400);
            fadeInAnimatorSet.playTogether(animationScopawebX, animationScopawebY);

            fadeInAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    try {
                        if (callback != null) {
                            // Event 27 is raised for every scopa. Event 30 is added when the
                            // played card's position is 2 or 0.
                            callback.onAction(27);
                            if(playRequest != null && playRequest.getPlayedCard() != null){
                                if(playRequest.getPlayedCard().getPosition() == 2 || playRequest.getPlayedCard().getPosition() == 0){
                                    callback.onAction(30);
                                }
                            }
                        }

                        // Vibrates for 500 ms when vibration is on and, if there is an activity,
                        // its isAdsViewed() returns true.
                        if(SettingsActivity.vibration){
                            if(mainActivity == null || mainActivity.isAdsViewed()) {
                                if (getActivity() != null && getActivity().getSystemService(Context.VIBRATOR_SERVICE) != null) {
                                    ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                                }
                            }
                        }

                        if(mainActivity != null){
                            // The activity refreshes its game information as the effect begins.
                            mainActivity.showGameInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    try {
                        if(fadeOutAnimatorSet != null){
                            fadeOutAnimatorSet.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            fadeInAnimatorSet.start();
        } catch(Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment animazioneScopa");
            e.printStackTrace();
        }
    }

    /**
     * Re-skins every card face and back for a new deck style and re-places the dealer markers,
     * level badges, indicator and countdown for the new sizes. It then lays the table out again
     * without deal animation. A null, blank or unchanged style returns at once.
     */
    public void changeTypeCard(String cardType) {
        try {
            if (cardType == null || cardType.trim().equals("")) {
                return;
            }
            if (cardType.trim().equals(this.cardType)) {
                return;
            }

            Logger.log("BoardGameFragment changeTypeCard newTypeCard: " + cardType);
            // Stored trimmed, matching the trimmed comparison above, so " x " and "x" count as the
            // same style.
            this.cardType = cardType.trim();

            // Center the deck horizontally once it has been laid out
            ViewTreeObserver viewTreeObserver = scopaImageView.getViewTreeObserver();
            // isAlive guards against an observer that is no longer valid. The listener removes
            // itself on its first pass and re-centres the scopa image on the screen width.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            getScopaImageView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) getScopaImageView(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth - getScopaImageView(BoardGameFragment.this).getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) getScopaImageView(BoardGameFragment.this).getLayoutParams()).topMargin = getBoardView(BoardGameFragment.this).slotY((byte) 0);

                            getScopaImageView(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            Logger.log("BoardGameFragment changeTypeCard carteCoperteTopPlayerImageView.length: " + topCoveredCards.length);
            Logger.log("BoardGameFragment changeTypeCard carteCoperteBottomPlayerImageView.length: " + bottomCoveredCards.length);
            Logger.log("BoardGameFragment changeTypeCard carteCoperteLeftPlayerImageView.length: " + leftCoveredCards.length);
            Logger.log("BoardGameFragment changeTypeCard carteCoperteRightPlayerImageView.length: " + rightCoveredCards.length);
            Logger.log("BoardGameFragment changeTypeCard carteCoperteBoardImageView.length: " + boardCoveredCards.length);

            Logger.log("BoardGameFragment changeTypeCard denariImageView.length: " + denariCardViews.length);
            Logger.log("BoardGameFragment changeTypeCard coppeImageView.length: " + coppeCardViews.length);
            Logger.log("BoardGameFragment changeTypeCard spadeImageView.length: " + spadeCardViews.length);
            Logger.log("BoardGameFragment changeTypeCard bastoniImageView.length: " + bastoniCardViews.length);

            // Assumes every hand array and every suit array holds at least ten views and the board
            // array at least four. A shorter array throws here, and the catch below skips the rest
            // of the method. All views are left INVISIBLE until the deal, laid out again at the end,
            // shows them.
            for (int i = 0; i < 10; i++) {
                topCoveredCards[i].setImageBitmap(BitmapManager.cardBackVerticalHigh);
                topCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) topCoveredCards[i].getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                ((RelativeLayout.LayoutParams) topCoveredCards[i].getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                topCoveredCards[i].requestLayout();

                bottomCoveredCards[i].setImageBitmap(BitmapManager.cardBackVerticalLow);
                bottomCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) bottomCoveredCards[i].getLayoutParams()).width = BitmapManager.cardBackVerticalLow.getWidth();
                ((RelativeLayout.LayoutParams) bottomCoveredCards[i].getLayoutParams()).height = BitmapManager.cardBackVerticalLow.getHeight();
                bottomCoveredCards[i].requestLayout();

                leftCoveredCards[i].setImageBitmap(BitmapManager.cardBackHorizontalLeft);
                leftCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) leftCoveredCards[i].getLayoutParams()).width = BitmapManager.cardBackHorizontalLeft.getWidth();
                ((RelativeLayout.LayoutParams) leftCoveredCards[i].getLayoutParams()).height = BitmapManager.cardBackHorizontalLeft.getHeight();
                leftCoveredCards[i].requestLayout();

                rightCoveredCards[i].setImageBitmap(BitmapManager.cardBackHorizontalRight);
                rightCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) rightCoveredCards[i].getLayoutParams()).width = BitmapManager.cardBackHorizontalRight.getWidth();
                ((RelativeLayout.LayoutParams) rightCoveredCards[i].getLayoutParams()).height = BitmapManager.cardBackHorizontalRight.getHeight();
                rightCoveredCards[i].requestLayout();

                if (i < 4) {
                    // covered cards on the board, moved at once to their slots
                    boardCoveredCards[i].setImageBitmap(BitmapManager.cardBackVerticalLow);
                    boardCoveredCards[i].setVisibility(View.INVISIBLE);
                    ((RelativeLayout.LayoutParams) boardCoveredCards[i].getLayoutParams()).width = BitmapManager.cardBackVerticalLow.getWidth();
                    ((RelativeLayout.LayoutParams) boardCoveredCards[i].getLayoutParams()).height = BitmapManager.cardBackVerticalLow.getHeight();

                    // Zero-length animators put the four table backs at slots 0 to 3 at once.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(boardCoveredCards[i], View.X, boardView.slotX((byte) i));
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(boardCoveredCards[i], View.Y, boardView.slotY((byte) i));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0);
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.start();

                }

                // Faces come from BitmapManager by suit byte, value i + 1 and the new style. Each
                // view's layout size is then set to its bitmap's size.
                Bitmap denaro = BitmapManager.getBitmapCard((byte) 100, (byte) (i + 1), this.cardType);
                denariCardViews[i].setImageBitmap(denaro);
                denariCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) denariCardViews[i].getLayoutParams()).width = denaro.getWidth();
                ((RelativeLayout.LayoutParams) denariCardViews[i].getLayoutParams()).height = denaro.getHeight();
                denariCardViews[i].requestLayout();

                Bitmap coppe = BitmapManager.getBitmapCard((byte) 99, (byte) (i + 1), this.cardType);
                coppeCardViews[i].setImageBitmap(coppe);
                coppeCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) coppeCardViews[i].getLayoutParams()).width = coppe.getWidth();
                ((RelativeLayout.LayoutParams) coppeCardViews[i].getLayoutParams()).height = coppe.getHeight();
                coppeCardViews[i].requestLayout();

                Bitmap bastoni = BitmapManager.getBitmapCard((byte) 98, (byte) (i + 1), this.cardType);
                bastoniCardViews[i].setImageBitmap(bastoni);
                bastoniCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) bastoniCardViews[i].getLayoutParams()).width = bastoni.getWidth();
                ((RelativeLayout.LayoutParams) bastoniCardViews[i].getLayoutParams()).height = bastoni.getHeight();
                bastoniCardViews[i].requestLayout();

                Bitmap spade = BitmapManager.getBitmapCard((byte) 115, (byte) (i + 1), this.cardType);
                spadeCardViews[i].setImageBitmap(spade);
                spadeCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) spadeCardViews[i].getLayoutParams()).width = spade.getWidth();
                ((RelativeLayout.LayoutParams) spadeCardViews[i].getLayoutParams()).height = spade.getHeight();
                spadeCardViews[i].requestLayout();
            }

            // giocatoreMazziereTopView
            int spacePrimaCartaVerticale = 0, spaceLeCarte = 0, spacePrimaCartaVerticaleTop = 0;
            // Same spacing as onCreateView: ten card steps centred in the middle third, or clamped
            // to a third and started at the band edge when wider.
            spaceLeCarte = 10 * BoardGraphicManager.cardStep;
            spacePrimaCartaVerticale = BoardGraphicManager.screenWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3) + (BoardGraphicManager.screenWidth / 3 - spaceLeCarte) / 2;
            spacePrimaCartaVerticaleTop = BoardGraphicManager.screenWidth / 3 + (BoardGraphicManager.screenWidth / 3 - spaceLeCarte) / 2;

            // the cards do not fit in a third of the screen width
            if (spaceLeCarte > BoardGraphicManager.screenWidth / 3) {
                spaceLeCarte = BoardGraphicManager.screenWidth / 3;
                spacePrimaCartaVerticale = BoardGraphicManager.screenWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
                spacePrimaCartaVerticaleTop = BoardGraphicManager.screenWidth / 3;
            }

            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spacePrimaCartaVerticaleTop: " + spacePrimaCartaVerticaleTop);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spazioPerLeCarte: " + spaceLeCarte);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spacePrimaCartaVerticale: " + spacePrimaCartaVerticale);

            ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).leftMargin = spacePrimaCartaVerticaleTop - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).topMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).height = (BoardGraphicManager.scaledCardHeight / 3) + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).width = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + spaceLeCarte;

            // The top dealer marker spans the top hand. It begins 15 dp left of the first card,
            // sits 25 dp above the board and is 30 dp wider than the hand.
            this.giocatoreMazziereTopView.requestLayout();

            final int topFirstCard = spacePrimaCartaVerticaleTop;
            final int cardsSpace = spaceLeCarte;
            final int sideFirstCard = spacePrimaCartaVerticale;

            // The width read now lets the listener wait for a layout pass that changes it. Until
            // such a pass, the listener stays registered and does nothing.
            final int width = this.livelloTopPlayerBoardGameFrameLayout.getWidth();
            ViewTreeObserver viewTreeObserver3 = this.livelloTopPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (viewTreeObserver3.isAlive()) {
                viewTreeObserver3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Top badge: its right edge lands slotMargin past the end of the top
                            // hand, 3 pixels below topOffset.
                            if (getLevelFrameTop(BoardGameFragment.this).getWidth() != width) {
                                getLevelFrameTop(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getLevelFrameTop(BoardGameFragment.this).getLayoutParams()).leftMargin = topFirstCard + cardsSpace + BoardGraphicManager.slotMargin - getLevelFrameTop(BoardGameFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams) getLevelFrameTop(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.topOffset + 3);

                                getLevelFrameTop(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView heightScaledCardInPixel: " + BoardGraphicManager.scaledCardHeight);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView widthScaledCardInPixel: " + BoardGraphicManager.scaledCardWidth);

            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView leftMargin: " + ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).leftMargin);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView topMargin: " + ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).topMargin);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView height: " + ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).height);
            Logger.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView width: " + ((RelativeLayout.LayoutParams) this.giocatoreMazziereTopView.getLayoutParams()).width);

            ((RelativeLayout.LayoutParams) this.giocatoreMazziereRightView.getLayoutParams()).leftMargin = BoardGraphicManager.screenWidth - BoardGraphicManager.scaledCardHeight / 3 - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereRightView.getLayoutParams()).topMargin = spacePrimaCartaVerticale - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereRightView.getLayoutParams()).width = BoardGraphicManager.scaledCardHeight / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereRightView.getLayoutParams()).height = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + spaceLeCarte;
            // The right and left markers mirror the top one along the sides, with the side hand's
            // first-card offset less 15 dp as their top.
            this.giocatoreMazziereRightView.requestLayout();

            final int width2 = this.livelloRightPlayerBoardGameFrameLayout.getWidth();
            ViewTreeObserver viewTreeObserver2 = this.livelloRightPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (viewTreeObserver2.isAlive()) {
                viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Right badge: right edge slotMargin + sideMargin inside the screen,
                            // top slotMargin above the side hand's first card.
                            if (getLevelFrameRight(BoardGameFragment.this).getWidth() != width2) {
                                getLevelFrameRight(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getLevelFrameRight(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.screenWidth - BoardGraphicManager.slotMargin - BoardGraphicManager.sideMargin - getLevelFrameRight(BoardGameFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams) getLevelFrameRight(BoardGameFragment.this).getLayoutParams()).topMargin = sideFirstCard - BoardGraphicManager.slotMargin;
                                getLevelFrameRight(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            ((RelativeLayout.LayoutParams) this.giocatoreMazziereLeftView.getLayoutParams()).leftMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereLeftView.getLayoutParams()).topMargin = spacePrimaCartaVerticale - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereLeftView.getLayoutParams()).width = BoardGraphicManager.scaledCardHeight / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.giocatoreMazziereLeftView.getLayoutParams()).height = spaceLeCarte + Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext()));
            this.giocatoreMazziereLeftView.requestLayout();

            final int width3 = this.livelloLeftPlayerBoardGameFrameLayout.getWidth();
            ViewTreeObserver viewTreeObserver4 = this.livelloLeftPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (viewTreeObserver4.isAlive()) {
                viewTreeObserver4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Left badge: sideMargin + slotMargin from the left, at the same
                            // height as the right badge.
                            if (getLevelFrameLeft(BoardGameFragment.this).getWidth() != width3) {
                                getLevelFrameLeft(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getLevelFrameLeft(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.sideMargin + BoardGraphicManager.slotMargin;
                                ((RelativeLayout.LayoutParams) getLevelFrameLeft(BoardGameFragment.this).getLayoutParams()).topMargin = sideFirstCard - BoardGraphicManager.slotMargin;
                                getLevelFrameLeft(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            final int width4 = this.livelloBottomPlayerBoardGameFrameLayout.getWidth();
            ViewTreeObserver viewTreeObserver5 = this.livelloBottomPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (viewTreeObserver5.isAlive()) {
                viewTreeObserver5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Bottom badge: right edge like the right badge; top above one scaled
                            // card row for up to five hand cards, or two rows otherwise, less 3,
                            // verticalGap and its own height.
                            if (getLevelFrameBottom(BoardGameFragment.this).getWidth() != width4) {
                                getLevelFrameBottom(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                Logger.log("BoardGameFragment livelloBottomPlayerBoardGameFrameLayout.getHeight(): " + getLevelFrameBottom(BoardGameFragment.this).getHeight());

                                ((RelativeLayout.LayoutParams) getLevelFrameBottom(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.screenWidth - BoardGraphicManager.slotMargin - BoardGraphicManager.sideMargin - getLevelFrameBottom(BoardGameFragment.this).getWidth();
                                // one row of cards on the table up to five cards, two rows otherwise
                                ((RelativeLayout.LayoutParams) getLevelFrameBottom(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.screenHeight - ((getHandCards(BoardGameFragment.this) != null && getHandCards(BoardGameFragment.this).size() <= 5) ? BoardGraphicManager.scaledCardHeight : (BoardGraphicManager.scaledCardHeight * 2)) - 3 - BoardGraphicManager.verticalGap - getLevelFrameBottom(
                                        BoardGameFragment.this).getHeight());
                                getLevelFrameBottom(BoardGameFragment.this).requestLayout();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The indicator is three scaled card widths, centred, and two scaled card heights plus
            // two side margins above the bottom.
            int GAME_BOTTOM_OVERLAYS_TOP_MARGIN = BoardGraphicManager.screenHeight - BoardGraphicManager.scaledCardHeight * 2 - BoardGraphicManager.sideMargin * 2;
            ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth - BoardGraphicManager.scaledCardWidth * 3) / 2;
            ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).width = BoardGraphicManager.scaledCardWidth * 3;
            ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).topMargin = GAME_BOTTOM_OVERLAYS_TOP_MARGIN;
            this.toccaAlGiocatoreBottom.requestLayout();

            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom leftMargin: " + ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).leftMargin);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom width: " + ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).width);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom topMargin: " + ((RelativeLayout.LayoutParams) this.toccaAlGiocatoreBottom.getLayoutParams()).topMargin);

            // Layout listener to get width, height value
            ViewTreeObserver viewTreeObserver3000 = timerGiocoCartaAutomatica.getViewTreeObserver();
            if (viewTreeObserver3000.isAlive()) {
                viewTreeObserver3000.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Countdown centred, its bottom half a verticalGap above the
                            // indicator's top.
                            getInfoLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) getInfoLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth - getInfoLayout(BoardGameFragment.this).getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) getInfoLayout(BoardGameFragment.this).getLayoutParams()).topMargin = GAME_BOTTOM_OVERLAYS_TOP_MARGIN - getInfoLayout(BoardGameFragment.this).getHeight() - BoardGraphicManager.verticalGap / 2;
                            getInfoLayout(BoardGameFragment.this).requestLayout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (this.boardView != null) {
                // Slot origins are recomputed for the new sizes before the layout below reads
                // them.
                this.boardView.updateLayout();
            }

            if (this.takeChoiceDialog != null) {
                this.takeChoiceDialog.changeCardType(this.cardType);
            }

            if (this.ultimaAzioneCompiutaDialog != null) {
                this.ultimaAzioneCompiutaDialog.setCardType(this.cardType);
            }
            showMultiplayerStartText();
            // A full layout without deal animation, keeping the current hand size.
            disposizioneCarteSulTavoloDaGioco(false, handCards.size());

        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment changeTypeCard");
            e.printStackTrace();
        }
    }

    /**
     * Waits, then picks the next step of a play. With several take options and none chosen it
     * opens the choice dialog; with a chosen option it runs the take animation; otherwise the card
     * goes to the table. The wait is 300 ms for other seats and 3 ms (0.01 of that) for seat 2.
     * The tick interval equals the whole wait and onTick is empty.
     */
    public final void startTurnTimer(final MainActivity.PlayRequest playRequest, final byte moveTo) {
        try {
            double baseDelayMillis = 300.0;

            CountDownTimer countDownTimer = new CountDownTimer(
                    (int) ((moveTo != 2 ? 1.0 : 0.01) * baseDelayMillis),
                    (int) (baseDelayMillis * (moveTo != 2 ? 1.0 : 0.01))) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {
                        List takenCards = playRequest.getTakenCards();
                        // A negative selected index means no option has been chosen yet.
                        if (takenCards != null && takenCards.size() > 1 && playRequest.getSelectedIndex() < 0) {
                            startPreseDialogList(BoardGameFragment.this, playRequest);

                        } else if (takenCards != null && takenCards.size() > 0 && playRequest.getSelectedIndex() >= 0) {

                            animateCardsFromTableToPlayer(playRequest);

                        } else {
                            // No takes at all, or a single option with no index, sends the card to
                            // the table.
                            startCardToTable(BoardGameFragment.this, playRequest);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Second half of a card flip during the deal. With reveal true the flipping view gets the
     * card's face and widens from zero over 250 ms, raising event 29 as it starts. Its end calls
     * this method again with reveal false, which hides the flipping view, restores its back
     * bitmap, shows the real CardView above it and counts one deal completion.
     */
    public final synchronized void dealCardAnimation(boolean reveal, final ImageView mazzoImageView, final CardView cardImageView, final byte playedSlot) {
        try {
            if (reveal) {
                // Distributed card
                mazzoImageView.setImageBitmap(BitmapManager.getBitmapCard(cardImageView.getSeed(), cardImageView.getSymbol(), cardType));

                // Rotate Card
                ObjectAnimator animator = ObjectAnimator.ofFloat(mazzoImageView, View.SCALE_X, 0.0f, 1.0f);
                // 250 ms, like the back's shrink in the deal loop, so a whole flip takes 500 ms.
                animator.setDuration(250L);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            if (getCallback(BoardGameFragment.this) != null) {
                                getCallback(BoardGameFragment.this).onAction(29);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startDealCardAnimation(BoardGameFragment.this, false, mazzoImageView, cardImageView, playedSlot);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();

            } else {
                // The flipping view is a back from the per-seat or table arrays. It is hidden and
                // gets its back image again for the next deal.
                mazzoImageView.setVisibility(View.GONE);
                mazzoImageView.setImageBitmap(BitmapManager.cardBackVerticalHigh);

                cardImageView.setVisibility(View.VISIBLE);
                // Raised over anything else in the same place.
                boardLayout.bringChildToFront(cardImageView);

                // One deal completion per flipped card.
                this.decrementaContatoreAnimazioneDopoDistribuzioneCarte("dealCardAnimationListener");

            }
        } catch (Exception exception) {
            Log.e("Scopone", "Exception BoardGameFragment dealCardAnimationListener");
            exception.printStackTrace();
        }
    }

    /**
     * Called once for each finished take animation. The call that reaches zero plays the scopa
     * effect when the request is a capture that left the table empty, and otherwise goes straight
     * to the hand relayout with selected true. Calls that find the counter already at zero, or
     * that leave it above zero, only clear animating.
     */
    public final synchronized void decrementTakenCardsCounter(byte position, MainActivity.PlayRequest request) {
        try {
            if(this.takenCardAnimationCounter > 0) {
                --this.takenCardAnimationCounter;
                if(this.takenCardAnimationCounter == 0) {
                    // Example: two taken cards and the played card make three completions. Each
                    // taken card leaves BoardView before reporting, so the third call sees the
                    // table count after both removals.
                    if(request.isCapture() && this.boardView.getCount() == 0) {
                        this.animateScopa(request);
                    } else {
                        this.animateHandCards(position, true, request);
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneCarteDalBancoAlGiocatore");
            e.printStackTrace();
        }

    }

    /**
     * Same counting as for taken cards. At zero, handFinished decides between continuing or ending
     * the hand and animating the played card.
     */
    public final synchronized void decrementHiddenCardsCounter(byte position, boolean handFinished, MainActivity.PlayRequest request) {
        // Counts down the hand relayout completions. At zero, handFinished selects between the
        // end-of-turn branch and the play that follows a relayout.
        try {
            if(this.hiddenCardAnimationCounter > 0) {
                --this.hiddenCardAnimationCounter;
                if(this.hiddenCardAnimationCounter == 0) {
                    if(handFinished) {
                        this.animating = false;
                        // A positive next seat's card count keeps the hand going. Otherwise the hand end
                        // is reported as action 22.
                        if(request.getNextSeatCardCount() > 0) {
                            // Only one card left in the user's hand: play it automatically
                            if(request.getGiocatoreSuccessivo() == 2 && this.handCards.size() == 1 && !StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                                // Plays the only card through onClick, the same path as a tap, in
                                // single-player only.
                                this.onClick((View)this.handCards.get(0));
                            } else {
                                // Otherwise the activity moves on to the next turn.
                                this.mainActivity.onBoardDealt(false, "BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore", true);
                            }
                        } else {
                            Logger.debug("BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore END_SMAZZATA_ACTION");
                            this.callback.onAction(22);
                        }
                    } else if(request.getPlayedCard() != null) {
                        if(request.getSelectedIndex() >= 0 || request.getTakenCards() != null && request.getTakenCards().size() != 0) {
                            // animateSelectedCard runs only when the index is valid in
                            // getTakenCards. A negative index with takes present runs neither
                            // branch.
                            if(request.getSelectedIndex() >= 0 && request.getTakenCards() != null && request.getTakenCards().size() >= 0 && request.getTakenCards().size() > request.getSelectedIndex()) {
                                this.animateSelectedCard(request);
                            }
                        } else {
                            // A negative selected index with no cards sends the played card
                            // straight to the table.
                            this.animateCardToTable(request);
                        }
                    } else {
                        // Without a played card there is nothing to move.
                        this.animating = false;
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore");
            e.printStackTrace();
        }

    }

    /**
     * Called once per finished deal flip, and once directly when no deal animation runs. At zero
     * it either starts the table-card pulse chain, which ends in onBoardDealt, or calls
     * onHandStarted and onBoardDealt itself. Example: a nine-card deal with four table cards sets
     * the counter to 13, and the thirteenth call acts.
     */
    public final synchronized void decrementaContatoreAnimazioneDopoDistribuzioneCarte(String source) {
        try {
            Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte sorgente: " + source);
            Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte counterAnimazioneDopoDistribuzioneCarte: " + this.distributionAnimationCounter);
            if(this.distributionAnimationCounter > 0) {
                --this.distributionAnimationCounter;
                if(this.distributionAnimationCounter == 0) {
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte counterAnimazioneDopoDistribuzioneCarte == 0");
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte INIZIO_PARTITA_MULTIPLAYER: " + StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer"));
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte isSmazzataDaIniziare? " + StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed());
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte boardView.getSize(): " + this.boardView.getCount());
                    // Only in a single-player game whose hand still has to start, with at least
                    // one table card, does the first table card open the hand. Otherwise
                    // onHandStarted and then onBoardDealt run directly.
                    if(!StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") && StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed() && this.boardView.getCount() > 0) {
                        // getCard(0) is the first occupied slot, not necessarily slot 0.
                        this.pulseBoardCard(this.boardView.getCard(0));
                    } else {
                        Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte false");
                        this.animating = false;
                        // onHandStarted runs before onBoardDealt.
                        this.mainActivity.onHandStarted();
                        this.mainActivity.onBoardDealt(false, "BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte", true);
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte");
            e.printStackTrace();
        }

    }

    /**
     * Hides the three opponents' dealer markers, greys the user's indicator and dismisses the
     * last-action dialog. disposizioneCarteSulTavoloDaGioco calls it before marking the current
     * dealer.
     */
    public void disableDealerSignals() {
        try {
            if(this.giocatoreMazziereTopView != null) {
                this.giocatoreMazziereTopView.setVisibility(View.INVISIBLE);
            }

            if(this.toccaAlGiocatoreBottom != null) {
                this.toccaAlGiocatoreBottom.setBackgroundResource(it.dt.scopone.ui.R.color.color_grigio);
            }

            if(this.giocatoreMazziereLeftView != null) {
                this.giocatoreMazziereLeftView.setVisibility(View.INVISIBLE);
            }

            if(this.giocatoreMazziereRightView != null) {
                this.giocatoreMazziereRightView.setVisibility(View.INVISIBLE);
            }

            if(this.ultimaAzioneCompiutaDialog != null) {
                this.ultimaAzioneCompiutaDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment disabilitaLaSegnaleticaMazziere");
            e.printStackTrace();
        }

    }

    /**
     * Places every card, the covered hands of the other players and the player info on the board.
     * Returns false if the layout failed.
     */
    public boolean disposizioneCarteSulTavoloDaGioco(boolean animationEnabled, int initialHandCards) {
        // leftCount is declared apart from the other two counters but counts the same way.
        try {
            int leftCount = 0;
            // Duration settings are reset before every layout.
            AnimationSettings.getInstance().reset();
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco animationDistributionCardEnabled: " + animationEnabled);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco carteInizialiInManoAlGiocatore: " + initialHandCards);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco isSmazzataDaIniziare? " + StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed());
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).width = BoardGraphicManager.boardWidth + (BoardGraphicManager.borderSize + this.cardMargin) * 2;
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).height = BoardGraphicManager.boardHeight + BoardGraphicManager.borderSize * 2;
            // The board layout is the board plus a border and cardMargin on each side
            // horizontally, and the board plus a border above and below.
            this.boardLayout.requestLayout();
            // Cleared so that pulseSelectedCard reports -1 for the next tap.
            this.awaitingUserMove = false;
            if(this.toccaAlGiocatoreBottom != null) {
                this.toccaAlGiocatoreBottom.setVisibility(View.INVISIBLE);
            }

            if(this.timerGiocoCartaAutomatica != null) {
                this.timerGiocoCartaAutomatica.setVisibility(View.INVISIBLE);
            }

            // Table slots are rebuilt from the activity's cards below, so the shared BoardView is
            // emptied first.
            this.boardView.clear();
            // Start points just outside each screen edge, where cards held by a seat wait out of
            // view.
            int topX = this.getLeftMarginHiddenCards(0);
            int topY = this.getTopMarginHiddenCards(0);
            int leftX = this.getLeftMarginHiddenCards(1);
            int leftY = this.getTopMarginHiddenCards(1);
            int rightX = this.getLeftMarginHiddenCards(3);
            int rightY = this.getTopMarginHiddenCards(3);
            int bottomX = this.getLeftMarginHiddenCards(2);
            int bottomY = this.getTopMarginHiddenCards(2);
            // The activity owns the card views, and handCards is rebuilt from them.
            CardView[] cardViews = this.mainActivity.getCardViews();
            this.handCards.clear();
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo bouquetCardView != null? " + (cardViews != null));
            if(cardViews != null) {
                Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo bouquetCardView.length: " + cardViews.length);
            }

            int topCount = 0;
            int rightCount = 0;
            for(byte index = 0; index < cardViews.length; index++) {
                CardView cardView = cardViews[index];
                if(cardView != null) {
                    // Cards out of play are hidden, whatever their position.
                    cardView.setVisibility(cardView.isGameIn() ? View.VISIBLE : View.INVISIBLE);
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView position: " + SeatUtils.positionName(cardView.getPosition()));
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView isGameIn: " + cardView.isGameIn());
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView symbol: " + (int)cardView.getSymbol());
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView seed: " + SeatUtils.getSeedName(cardView.getSeed()));
                    if(cardView.getPosition() == 2 && cardView.isGameIn()) {
                        // Card in the user's hand, placed later
                        cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                        // In-play cards at position 2 form the user's hand. With deal animation
                        // they stay hidden until their flip ends.
                        this.handCards.add(cardView);
                    } else {
                        int x;
                        int y;
                        // Cards held by seats 0, 1 and 3 go to that seat's start point and are
                        // counted when in play. These counts size the covered hands below.
                        if(cardView.getPosition() == 0) {
                            if(cardView.isGameIn()) {
                                topCount++;
                            }
                            x = topX;
                            y = topY;
                        } else if(cardView.getPosition() == 1) {
                            if(cardView.isGameIn()) {
                                leftCount++;
                            }
                            x = leftX;
                            y = leftY;
                        } else if(cardView.getPosition() == 3) {
                            if(cardView.isGameIn()) {
                                rightCount++;
                            }
                            x = rightX;
                            y = rightY;
                        } else if(cardView.getPosition() == 2) {
                            x = bottomX;
                            y = bottomY;
                        } else {
                            // Card on the table
                            x = this.boardView.slotXOf(cardView);
                            y = this.boardView.slotYOf(cardView);
                            // A table card gets its slot position before joining BoardView, and
                            // stays hidden for now when the deal is animated.
                            cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                            this.boardView.add(cardView);
                        }

                        // Zero-length animators set X and Y at once.
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardView, "X", new float[]{x});
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardView, "Y", new float[]{y});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(0L);
                        set.playTogether(animatorX, animatorY);
                        set.start();
                    }
                }
            }

            Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo contCarteInGiocoTop: " + topCount);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo contCarteInGiocoLeft: " + leftCount);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo contCarteInGiocoRight: " + rightCount);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo contBoardView: " + this.boardView.getCount());
            int maxCount;
            // maxCount is the largest covered hand among seats 0, 1 and 3, and all three sides use
            // its spacing.
            if(topCount < leftCount) {
                maxCount = leftCount;
            } else {
                maxCount = topCount;
            }

            if(maxCount < rightCount) {
                maxCount = rightCount;
            }

            int step = BoardGraphicManager.hiddenCardStep;
            int columnLength = maxCount * step;
            int columnOffset = BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
            // Columns are centred in the middle third of the board. Example with boardWidth 1080
            // on a small display and hiddenCardStep 40: eight backs need 320, so columnTop is 360
            // + (360 - 320) / 2 = 380.
            int columnTop = columnOffset + (BoardGraphicManager.boardWidth / 3 - columnLength) / 2;
            // Covered hands longer than a third of the board get squeezed
            if(columnLength > BoardGraphicManager.boardWidth / 3) {
                // Clamped to a third of the board.
                columnLength = BoardGraphicManager.boardWidth / 3;
                maxCount--;
                // Ten backs need 400 > 360, so the column shrinks to 360, maxCount to 9 and the
                // step to (360 - 40) / 9 = 35, starting at 360.
                step = (columnLength - BoardGraphicManager.hiddenCardStep) / maxCount;
                columnTop = BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
            }

            // All ten back views per side are placed. Only the first topCount, leftCount or
            // rightCount of them are visible.
            for(byte index = 0; index < 10; index++) {
                ImageView topCardBack = this.topCoveredCards[index];
                topCardBack.setVisibility(index < topCount ? View.VISIBLE : View.INVISIBLE);
                int offset = step * index;
                // Top backs run across, centred, two thirds of a border above the board.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(topCardBack, "X", new float[]{(BoardGraphicManager.boardWidth - columnLength) / 2 + offset});
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(topCardBack, "Y", new float[]{-(BoardGraphicManager.borderSize * 2) / 3});
                AnimatorSet set = new AnimatorSet();
                set.setDuration(0L);
                set.playTogether(animatorX, animatorY);
                set.start();
                ImageView leftCardBack = this.leftCoveredCards[index];
                leftCardBack.setVisibility(index < leftCount ? View.VISIBLE : View.INVISIBLE);
                float columnY = columnTop + offset;
                // Left backs share columnY with the right ones, so the two side columns line up.
                ObjectAnimator leftAnimatorX = ObjectAnimator.ofFloat(leftCardBack, "X", new float[]{-(BoardGraphicManager.borderSize * 2) / 3});
                ObjectAnimator leftAnimatorY = ObjectAnimator.ofFloat(leftCardBack, "Y", new float[]{columnY});
                AnimatorSet leftSet = new AnimatorSet();
                leftSet.setDuration(0L);
                leftSet.playTogether(leftAnimatorX, leftAnimatorY);
                leftSet.start();
                ImageView rightCardBack = this.rightCoveredCards[index];
                rightCardBack.setVisibility(index < rightCount ? View.VISIBLE : View.INVISIBLE);
                // Right backs sit a third of a border inside the board's right edge.
                ObjectAnimator rightAnimatorX = ObjectAnimator.ofFloat(rightCardBack, "X", new float[]{BoardGraphicManager.boardWidth - BoardGraphicManager.borderSize / 3});
                ObjectAnimator rightAnimatorY = ObjectAnimator.ofFloat(rightCardBack, "Y", new float[]{columnY});
                AnimatorSet rightSet = new AnimatorSet();
                rightSet.setDuration(0L);
                rightSet.playTogether(rightAnimatorX, rightAnimatorY);
                rightSet.start();
            }

            if(this.handCards != null && this.handCards.size() > 1) {
                // Sorted by value so that the hand is laid out in value order.
                Collections.sort(this.handCards, this.cardComparator);
            }

            if(animationEnabled) {
                // One completion per dealt hand card, plus four table flips unless ten cards are
                // dealt: 9 cards give 13 and 10 give 10.
                this.distributionAnimationCounter = (initialHandCards == 10 ? 0 : 4) + initialHandCards;
                int firstRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight * 2 - 3;
                int secondRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight;
                int firstRowX;
                // Same two-row arrangement as animazioneRiordinoCarteBottom, but spaced by
                // cardSpacing and sized by initialHandCards.
                if(initialHandCards > 5) {
                    firstRowX = (BoardGraphicManager.boardWidth - ((initialHandCards - 5) * BoardGraphicManager.cardWidth + (initialHandCards - 6) * 2 * BoardGraphicManager.cardSpacing)) / 2;
                } else {
                    firstRowX = 0;
                }

                int secondRowX;
                if(initialHandCards > 5) {
                    secondRowX = (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * 5 + BoardGraphicManager.cardSpacing * 8)) / 2;
                } else {
                    secondRowX = (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * initialHandCards + (initialHandCards - 1) * 2 * BoardGraphicManager.cardSpacing)) / 2;
                }

                // Each of the ten bottom backs is placed at its card's position.
                for(byte index = 0; index < 10; index++) {
                    final ImageView cardBack = this.bottomCoveredCards[index];
                    int x;
                    int y;
                    if(initialHandCards > 5) {
                        if(index < initialHandCards - 5) {
                            x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) * index + firstRowX;
                            y = firstRowY;
                        } else {
                            x = (index - initialHandCards + 5) * (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) + secondRowX;
                            y = secondRowY;
                        }
                    } else {
                        x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) * index + secondRowX;
                        y = secondRowY;
                    }

                    // Slot 9 is used only in a ten-card deal; in any other deal its back stays
                    // hidden.
                    if(index >= 9 && initialHandCards != 10) {
                        cardBack.setVisibility(View.INVISIBLE);
                    } else {
                        // Each card starts unclickable with this fragment as listener.
                        // setBottomCardsClickable enables the cards later.
                        final CardView cardView = (CardView)this.handCards.get(index);
                        cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                        cardView.setOnClickListener(this);
                        cardView.setClickable(false);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardView, "X", new float[]{x});
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardView, "Y", new float[]{y});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(0L);
                        set.playTogether(animatorX, animatorY);
                        set.start();
                        cardBack.setVisibility(animationEnabled ? View.VISIBLE : View.INVISIBLE);
                        // Shrinks the covered card, then the real card is revealed
                        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(cardBack, "scaleX", new float[]{1.0F, 0.0F});
                        // The back shows in the card's place and narrows to zero over 250 ms.
                        // dealCardAnimation then reveals the face.
                        flipAnimator.setDuration(250L);
                        flipAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment.startDealCardAnimation(BoardGameFragment.this, true, cardBack, cardView, (byte)2);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });
                        flipAnimator.start();
                    }

                    // The back is also placed at the card's position, slot 9 included when it
                    // stays hidden.
                    ObjectAnimator backAnimatorX = ObjectAnimator.ofFloat(cardBack, "X", new float[]{x});
                    ObjectAnimator backAnimatorY = ObjectAnimator.ofFloat(cardBack, "Y", new float[]{y});
                    AnimatorSet backSet = new AnimatorSet();
                    backSet.setDuration(0L);
                    backSet.playTogether(backAnimatorX, backAnimatorY);
                    backSet.start();
                }

                int boardStartX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 9) / 2;
                // Table cards are flipped only in a nine-card deal with exactly four cards on the
                // table. These are the four extra completions counted above.
                if(initialHandCards == 9 && this.boardView.getCount() == 4) {
                    for(int i = 0; i < 4; i++) {
                        final ImageView cardBack = this.boardCoveredCards[i];
                        // getCard(i) is the i-th occupied slot, not slot i.
                        final CardView cardView = this.boardView.getCard(i);
                        cardBack.setVisibility(View.VISIBLE);
                        // The real card stays GONE until its flip ends.
                        cardView.setVisibility(View.GONE);
                        this.boardLayout.bringChildToFront(cardBack);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardBack, "X", new float[]{this.boardView.slotXOf(cardView)});
                        // The back covers the table card in that card's own slot.
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardBack, "Y", new float[]{this.boardView.slotYOf(cardView)});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(0L);
                        set.playTogether(animatorX, animatorY);
                        set.start();
                        ObjectAnimator cardAnimatorX = ObjectAnimator.ofFloat(cardView, "X", new float[]{this.boardView.slotXOf(cardView)});
                        ObjectAnimator cardAnimatorY = ObjectAnimator.ofFloat(cardView, "Y", new float[]{this.boardView.slotYOf(cardView)});
                        AnimatorSet cardSet = new AnimatorSet();
                        cardSet.setDuration(0L);
                        cardSet.playTogether(cardAnimatorX, cardAnimatorY);
                        cardSet.start();
                        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(cardBack, "scaleX", new float[]{1.0F, 0.0F});
                        flipAnimator.setDuration(250L);
                        flipAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment.startDealCardAnimation(BoardGameFragment.this, true, cardBack, cardView, (byte)4);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });
                        flipAnimator.start();
                    }
                }
            } else {
                // Without deal animation the hand is placed at once. Every card gets this fragment
                // as listener but stays unclickable.
                this.animazioneRiordinoCarteBottom(false);

                for(byte index = 0; index < this.handCards.size(); index++) {
                    ((CardView)this.handCards.get(index)).setOnClickListener(this);
                    ((CardView)this.handCards.get(index)).setClickable(false);
                }

                // A counter of one completed at once runs the post-deal step straight away.
                this.distributionAnimationCounter = 1;
                this.decrementaContatoreAnimazioneDopoDistribuzioneCarte("disposizioneCarteSulTavoloDaGioco");
            }

            // Photos and names for all four seats. Seat 2's photo is set again below from the
            // user's own photo Uri.
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)0), (byte)0, GoogleGameManager.getInstance().getNamePlayer(0));
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)2), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)3), (byte)3, GoogleGameManager.getInstance().getNamePlayer(3));
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)1), (byte)1, GoogleGameManager.getInstance().getNamePlayer(1));
            this.setPlayerLevelInBoard(0);
            this.setPlayerLevelInBoard(2);
            this.setPlayerLevelInBoard(3);
            this.setPlayerLevelInBoard(1);
            // Every ring starts the layout empty.
            this.progressBarPlayer0.setProgress(0);
            this.progressBarPlayer1.setProgress(0);
            this.progressBarPlayer2.setProgress(0);
            this.progressBarPlayer3.setProgress(0);
            // Both scores at zero counts as the start of a game. Opponent names are then hidden in
            // single-player, and in multiplayer for seats with no name.
            if(StateGameManager.getInstance().getStateGameInstance().getInteger("score_score_user").intValue() == 0 && StateGameManager.getInstance().getStateGameInstance().getInteger("score_score_android").intValue() == 0) {
                if(StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                    if(GoogleGameManager.getInstance().getNamePlayer(0) == null || GoogleGameManager.getInstance().getNamePlayer(0).equals("")) {
                        this.namePlayer0.setVisibility(View.GONE);
                    }

                    if(GoogleGameManager.getInstance().getNamePlayer(1) == null || GoogleGameManager.getInstance().getNamePlayer(1).equals("")) {
                        this.namePlayer1.setVisibility(View.GONE);
                    }

                    if(GoogleGameManager.getInstance().getNamePlayer(3) == null || GoogleGameManager.getInstance().getNamePlayer(3).equals("")) {
                        this.namePlayer3.setVisibility(View.GONE);
                    }
                } else {
                    this.namePlayer0.setVisibility(View.GONE);
                    this.namePlayer1.setVisibility(View.GONE);
                    this.namePlayer3.setVisibility(View.GONE);
                }

                this.showMultiplayerStartText();
            }

            // The user's label is set from the signed-in name.
            this.setPlayerProfileName(GoogleGameManager.getInstance().getNameUserPlayer());
            this.setPlayerPhoto(GoogleGameManager.getInstance().getUriPhotoUser(), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            // Indicator top: one card row above the bottom for fewer than six cards, two rows
            // otherwise, less twice cardSpacing.
            final int overlayTop = BoardGraphicManager.boardHeight - (this.handCards.size() < 6 ? 1 : 2) * BoardGraphicManager.cardHeight - BoardGraphicManager.cardSpacing * 2;
            ((RelativeLayout.LayoutParams)this.toccaAlGiocatoreBottom.getLayoutParams()).topMargin = overlayTop;
            this.toccaAlGiocatoreBottom.requestLayout();
            this.animateLevelFrameBottom();
            ViewTreeObserver viewTreeObserver = this.timerGiocoCartaAutomatica.getViewTreeObserver();
            if(viewTreeObserver.isAlive()) {
                // Places the info layout just above the user's cards once its height is known
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getInfoLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((RelativeLayout.LayoutParams)BoardGameFragment.getInfoLayout(BoardGameFragment.this).getLayoutParams()).topMargin = overlayTop - BoardGameFragment.getInfoLayout(BoardGameFragment.this).getHeight() - BoardGraphicManager.padding / 2;
                            BoardGameFragment.getInfoLayout(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // All dealer marks are cleared, then the dealer seat from the saved state gets its
            // mark. Seat 2 is marked by the indicator's colour instead of a marker.
            this.disableDealerSignals();
            switch(StateGameManager.getInstance().getStateGameInstance().getInteger("giocatore_mazziere").byteValue()) {
                case 0:
                    this.giocatoreMazziereTopView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    this.giocatoreMazziereLeftView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if(this.toccaAlGiocatoreBottom != null) {
                        this.toccaAlGiocatoreBottom.setBackgroundResource(it.dt.scopone.ui.R.color.color_giallo_scuro);
                    }
                    break;
                case 3:
                    this.giocatoreMazziereRightView.setVisibility(View.VISIBLE);
                    break;
            }

            if(this.mainActivity != null) {
                this.mainActivity.showGameInfo();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment disposizioneCarteSulTavoloDaGioco: " + e.getMessage());
            e.printStackTrace();
            // Any exception during the layout is logged and reported as false.
            return false;
        }

        return true;
    }

    /**
     * Stops turnTimer, dismisses both dialogs and clears animating. onDestroyView calls it before
     * the views are removed.
     */
    public void cancelTimersAndDialogs() {
        try {
            this.animating = false;
            if(this.turnTimer != null) {
                this.turnTimer.cancel();
            }

            if(this.takeChoiceDialog != null) {
                this.takeChoiceDialog.dismiss();
            }

            if(this.ultimaAzioneCompiutaDialog != null) {
                this.ultimaAzioneCompiutaDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

  // suit is one of 's', 'b', 'c', 'd'; value goes from 1 to 10
  public CardView getCardView(byte suit, byte value) {
    Throwable e;
    // Out-of-range values return null before the suit is read.
    if (value < 1 || value > 10) {
      return null;
    }
    // Value v maps to index v - 1 in the chosen suit array. An unknown letter returns null.
    switch (suit) {
      case 's':
        try {
          return spadeCardViews[value - 1];
        } catch (Exception exp) {
          e = exp;
        }
        break;
      case 'b':
        try {
          return bastoniCardViews[value - 1];
        } catch (Exception exp2) {
          e = exp2;
        }
        break;
      case 'c':
        try {
          return coppeCardViews[value - 1];
        } catch (Exception exp3) {
          e = exp3;
        }
        break;
      case 'd':
        try {
          return denariCardViews[value - 1];
        } catch (Exception exp4) {
          e = exp4;
        }
        break;
      default:
        return null;
    }
    Log.e("Scopone", "Exception BoardGameFragment getCardView");
    e.printStackTrace();
    return null;
  }

  public final ImageView[] getHiddenCards(byte type) {
    Throwable e;
    // Seats 0 to 3 map to their covered arrays and 4 to the table backs. Any other value returns
    // null, and the catch branches only log.
    switch (type) {
      case 0:
        try {
          return topCoveredCards;
        } catch (Exception exp) {
          e = exp;
        }
        break;
      case 1:
        try {
          return leftCoveredCards;
        } catch (Exception exp2) {
          e = exp2;
        }
        break;
      case 2:
        try {
          return bottomCoveredCards;
        } catch (Exception exp3) {
          e = exp3;
        }
        break;
      case 3:
        try {
          return rightCoveredCards;
        } catch (Exception exp4) {
          e = exp4;
        }
        break;
      case 4:
        try {
          return boardCoveredCards;
        } catch (Exception exp5) {
          e = exp5;
        }
        break;
      default:
        return null;
    }
    Log.e("Scopone", "Exception BoardGameFragment getCarteCoperte");
    e.printStackTrace();
    return null;
  }

  public String getLastAnimationTag() {
    return this.lastAnimationTag;
  }

  // Positions outside the visible board from which hidden cards start
  public final int getLeftMarginHiddenCards(int position) {
    Throwable e;
    // Example with screenWidth 1200, cardWidth 100 and cardMargin 10: seats 0 and 2 give 550, seat
    // 1 gives -210 and seat 3 gives 1310. Any other seat gives 0.
    switch (position) {
      case 0:
        try {
          return (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
        } catch (Exception exp) {
          e = exp;
        }
        break;
      case 1:
        try {
          return (-BoardGraphicManager.cardWidth - BoardGraphicManager.cardWidth) - this.cardMargin;
        } catch (Exception exp2) {
          e = exp2;
        }
        break;
      case 2:
        try {
          return (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
        } catch (Exception exp3) {
          e = exp3;
        }
        break;
      case 3:
        try {
          return BoardGraphicManager.screenWidth + BoardGraphicManager.cardWidth + this.cardMargin;
        } catch (Exception exp4) {
          e = exp4;
        }
        break;
      default:
        return 0;
    }
    Log.e("Scopone", "Exception BoardGameFragment getLeftMarginCarteNascoste");
    e.printStackTrace();
    return 0;
  }

  public final int getTopMarginHiddenCards(int position) {
    try {
      int topMargin;
      // Seat 0 starts two card heights plus cardMargin above the top, and seat 2 a card height
      // plus cardMargin below the screen height. Seats 1 and 3 are centred on a card height in the
      // middle band, measured on screenWidth. Example: screenWidth 1200, cardHeight 180, small
      // display: 400 + (400 - 180) / 2 = 510.
      int divisor = DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3;
      int sectionStart = BoardGraphicManager.screenWidth / divisor;
      int sectionSize = BoardGraphicManager.screenWidth / 3;
      if (position == 0) {
        topMargin = (-BoardGraphicManager.cardHeight - BoardGraphicManager.cardHeight) - this.cardMargin;
      } else if (position == 1) {
        topMargin = sectionStart + ((sectionSize - BoardGraphicManager.cardHeight) / 2);
      } else if (position == 2) {
        topMargin = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + this.cardMargin;
      } else if (position == 3) {
        topMargin = sectionStart + ((sectionSize - BoardGraphicManager.cardHeight) / 2);
      } else {
        topMargin = 0;
      }
      return topMargin;
    } catch (Exception exp) {
      Log.e("Scopone", "Exception BoardGameFragment getTopMarginCarteNascoste");
      exp.printStackTrace();
      return 0;
    }
  }

  /**
   * This reports the animating flag, which showPreseDialogList clears.
   */
  public boolean isAnimating() {
    return this.animating;
  }

  /**
   * Moves the user's level badge at once to the left of the avatar column and a star height above
   * the two-row hand area. onCreateView's star listener calls it, and so does each table layout.
   */
  public final void animateLevelFrameBottom() {
    ObjectAnimator xAnim = ObjectAnimator.ofFloat(this.livelloBottomPlayerBoardGameFrameLayout, "X", new float[]{
        (float) ((((BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
            - BoardGraphicManager.sideMargin) - BoardGraphicManager.starWidth))});
    ObjectAnimator yAnim = ObjectAnimator.ofFloat(this.livelloBottomPlayerBoardGameFrameLayout, "Y", new float[]{
        (float) ((BoardGraphicManager.screenHeight - (BoardGraphicManager.cardHeight * 2))
            - BoardGraphicManager.starHeight)});
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(0);
    animatorSet.playTogether(new Animator[]{xAnim, yAnim});
    animatorSet.start();
  }

  public final void showMultiplayerStartText() {
    try {
      if (this.gameModeTextView == null) {
        return;
      }
      // Only a multiplayer game shows the match text; any other game clears and hides the view.
      if (StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
        this.gameModeTextView.setText(GoogleGameManager.getInstance().getMatchInfoText().trim());
        this.gameModeTextView.setVisibility(View.VISIBLE);
        // The width is captured before the new text is measured, so the listener below moves the
        // view only when the width has changed.
        final int textWidth = this.gameModeTextView.getWidth();
        ViewTreeObserver textObs = this.gameModeTextView.getViewTreeObserver();
        if (textObs.isAlive()) {
          textObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
              try {
                // The first pass measures the new text; the same width needs no new place.
                getGameModeTextView(BoardGameFragment.this).getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
                if (getGameModeTextView(BoardGameFragment.this).getWidth() != textWidth) {
                  // This centres the view horizontally, (screenWidth - width) / 2, and places it
                  // two card heights plus its own height below boardView.slotY((byte) 0).
                  ((RelativeLayout.LayoutParams) getGameModeTextView(BoardGameFragment.this)
                      .getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth
                          - getGameModeTextView(BoardGameFragment.this).getWidth()) / 2;
                  ((RelativeLayout.LayoutParams) getGameModeTextView(BoardGameFragment.this)
                      .getLayoutParams()).topMargin = getBoardView(BoardGameFragment.this)
                          .slotY((byte) 0)
                      + BoardGraphicManager.cardHeight + BoardGraphicManager.cardHeight
                      + getGameModeTextView(BoardGameFragment.this).getHeight();
                  getGameModeTextView(BoardGameFragment.this).requestLayout();
                }
              } catch (Exception exception) {
                exception.printStackTrace();
              }
            }
          });
        }
        return;
      } else {
        this.gameModeTextView.setText("");
        this.gameModeTextView.setVisibility(View.INVISIBLE);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  /**
   * Empties all four turn rings.
   */
  public void resetProgressBars() {
    try {
      this.progressBarPlayer1.setProgress(0);
      this.progressBarPlayer3.setProgress(0);
      this.progressBarPlayer0.setProgress(0);
      this.progressBarPlayer2.setProgress(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setBottomCardsClickable(boolean enabled) {
    try {
      // Enabling also shows and raises the user's turn indicator. Disabling walks every card and
      // leaves the indicator as it is.
      if (!(this.toccaAlGiocatoreBottom == null || !enabled)) {
        this.toccaAlGiocatoreBottom.setVisibility(View.VISIBLE);
        this.boardLayout.bringChildToFront(this.toccaAlGiocatoreBottom);
      }
      byte index = (byte) 0;
      while (index < this.handCards.size()) {
        if (this.handCards.get(index) != null) {
          // When enabling, this returns at the first non-null card that is already clickable.
          // Disabling always walks every card.
          if (!enabled ||
              !((CardView) this.handCards.get(index)).isClickable()) {
            ((CardView) this.handCards.get(index)).setClickable(enabled);
          } else {
            return;
          }
        }
        index = (byte) (index + 1);
      }
    } catch (Exception e) {
      Log.e("Scopone", "Exception BoardGameFragment setClickableCardViewsBottomPlayer");
      e.printStackTrace();
    }
  }

  public void onBoardEnabledChanged(boolean enabled) {
  }

  /**
   * Shows a seat's level badge with its number when the level is positive and the seat is the
   * user's or the game is multiplayer. Otherwise the frame is hidden. An unknown seat selects no
   * views and changes nothing visible.
   */
  public synchronized void setPlayerLevelInBoard(int positionPlayer) {
    FrameLayout livelloFrameLayout = null;
    TextView livelloCustomTextView = null;
    try {
      switch (positionPlayer) {
        case 0:
          livelloCustomTextView = this.livelloTopPlayerBoardGameTextView;
          livelloFrameLayout = this.livelloTopPlayerBoardGameFrameLayout;
          break;
        case 1:
          livelloCustomTextView = this.livelloLeftPlayerBoardGameTextView;
          livelloFrameLayout = this.livelloLeftPlayerBoardGameFrameLayout;
          break;
        case 2:
          livelloCustomTextView = this.livelloBottomPlayerBoardGameTextView;
          livelloFrameLayout = this.livelloBottomPlayerBoardGameFrameLayout;
          break;
        case 3:
          livelloCustomTextView = this.livelloRightPlayerBoardGameTextView;
          livelloFrameLayout = this.livelloRightPlayerBoardGameFrameLayout;
          break;
      }
      // The level is read for the given position even when no view matched it.
      int livello = GoogleGameManager.getInstance().getPlayerLevel(positionPlayer);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard positionPlayer: " + positionPlayer);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livello: " + livello);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livelloFrameLayout != null: " +
          (livelloFrameLayout != null));
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livelloCustomTextView != null: " +
          (livelloCustomTextView != null));
      if (livello > 0 && livelloCustomTextView != null && (positionPlayer == 2 ||
          StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer"))) {
        if (livelloFrameLayout != null) {
          livelloFrameLayout.setVisibility(View.VISIBLE);
          livelloCustomTextView.setText("" + livello);
          livelloCustomTextView.setVisibility(View.VISIBLE);
        } else {
          return;
        }
      } else if (livelloFrameLayout != null) {
        livelloFrameLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.e("Scopone", "Exception BoardGameFragment setLivelloPlayerInBoard: " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * A null or blank name hides the user's label. Otherwise the trimmed name is shown, and a
   * one-pass listener requests a layout once it is measured.
   */
  public synchronized void setPlayerProfileName(String str) {
    Logger.debug("BoardGameFragment setNameUserPlayerProfileView name: " + str);
    if (this.namePlayer2 == null) {
      return;
    }
    try {
      if (str == null || str.trim().equals("")) {
        this.namePlayer2.setVisibility(View.GONE);
      } else {
        this.namePlayer2.setText(str.trim());
        ViewTreeObserver viewTreeObserver = this.namePlayer2.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
          viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
              try {
                getNameTextBottom(BoardGameFragment.this).getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
                getNameTextBottom(BoardGameFragment.this).requestLayout();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
        this.namePlayer2.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      Log.e("Scopone", "Exception BoardGameFragment setNameUserPlayerProfileView");
      e.printStackTrace();
    }
  }

  /**
   * Places one seat's avatar and name label and loads its photo. The avatar's target is computed
   * now but applied in a layout listener. A second listener places the name once it has been
   * measured and turns the side seats' names 90 degrees. A null Uri shows the camera placeholder.
   */
  public synchronized void setPlayerPhoto(Uri photo, byte type,
      String name) {
    int leftMarginBottomPlayer;
    int topMarginBottomPlayer;
    int leftMarginNameBottom;
    int topMarginNameBottom;
    SquareProgressBar profileView;
    CustomTextView profileNameView;
    try {
      // Ten space units centred in the middle third, after a quarter or a third of the width.
      // Example: screenWidth 1200, spaceUnit 30, small display: width 300, and both
      // leftMarginBottomPlayer and topMarginBottomPlayer come to 400 + 50 = 450.
      int spazioMinimo = BoardGraphicManager.spaceUnit * 10;
      int divisor = (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
      int sectionStart = BoardGraphicManager.screenWidth / divisor;
      int screenWidth = BoardGraphicManager.screenWidth;
      leftMarginBottomPlayer = sectionStart + ((screenWidth / 3 - spazioMinimo) / 2);
      topMarginBottomPlayer = screenWidth / 3 + ((screenWidth / 3 - spazioMinimo) / 2);
      // When wider than a third the space is clamped, and both offsets start at the band edge.
      if (spazioMinimo > BoardGraphicManager.screenWidth / 3) {
        spazioMinimo = BoardGraphicManager.screenWidth / 3;
        leftMarginBottomPlayer = BoardGraphicManager.screenWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);
        topMarginBottomPlayer = BoardGraphicManager.screenWidth / 3;
      }
      switch (type) {
        // Seat 0 sits just right of the top band, 3 pixels down. Seats 1 and 3 sit one avatar
        // above the side band at the side margins. Seat 2 sits at the right edge above its one or
        // two card rows.
        case 0:
          profileView = this.progressBarPlayer0;
          profileNameView = this.namePlayer0;
          leftMarginNameBottom = topMarginBottomPlayer + spazioMinimo;
          topMarginNameBottom = 3;
          break;
        case 1:
          profileView = this.progressBarPlayer1;
          profileNameView = this.namePlayer1;
          leftMarginNameBottom = BoardGraphicManager.sideMargin;
          topMarginNameBottom = leftMarginBottomPlayer - BoardGraphicManager.profileSize;
          break;
        case 2:
          profileView = this.progressBarPlayer2;
          profileNameView = this.namePlayer2;
          leftMarginBottomPlayer = 3;
          leftMarginNameBottom = (BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
              - BoardGraphicManager.sideMargin;
          //noinspection ConstantConditions
          topMarginNameBottom = (BoardGraphicManager.screenHeight - ((this.handCards == null || this.handCards.size() > 5)
              ? BoardGraphicManager.cardHeight * 2 : BoardGraphicManager.cardHeight) - leftMarginBottomPlayer)
              - BoardGraphicManager.bottomMargin - BoardGraphicManager.profileSize;
          break;
        case 3:
          profileView = this.progressBarPlayer3;
          profileNameView = this.namePlayer3;
          leftMarginNameBottom = (BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
              - BoardGraphicManager.sideMargin;
          topMarginNameBottom = leftMarginBottomPlayer - BoardGraphicManager.profileSize;
          break;
        default:
          profileView = null;
          profileNameView = null;
          leftMarginNameBottom = 0;
          topMarginNameBottom = 0;
          break;
      }
      // Without a Uri the placeholder is used. ImageManager loads a given Uri into the avatar's
      // image view.
      if (photo == null || profileView == null) {
        if (profileView != null) {
          profileView.setImage(R.drawable.camera);
        }
      } else {
        ImageManager.create(getContext()).loadImage(profileView.getImageView(), photo);
      }
      final SquareProgressBar profileViewFinal = profileView;
      final int leftMarginFinal = leftMarginNameBottom;
      final int topMarginFinal = topMarginNameBottom;
      ViewTreeObserver viewTreeObserver = profileView.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          public void onGlobalLayout() {
            try {
              // One pass sizes the avatar to profileSize, moves it in 1 ms and shows it when that
              // move ends.
              profileViewFinal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) profileViewFinal.getLayoutParams()).width =
                  BoardGraphicManager.profileSize;
              ((RelativeLayout.LayoutParams) profileViewFinal.getLayoutParams()).height =
                  BoardGraphicManager.profileSize;
              ObjectAnimator xAnim = ObjectAnimator.ofFloat(profileViewFinal, "X", new float[]{
                  (float) leftMarginFinal});
              ObjectAnimator yAnim = ObjectAnimator.ofFloat(profileViewFinal, "Y", new float[]{
                  (float) topMarginFinal});
              AnimatorSet animatorSet = new AnimatorSet();
              animatorSet.setDuration(1);
              animatorSet.playTogether(new Animator[]{xAnim, yAnim});
              animatorSet.addListener(new Animator.AnimatorListener() {

                public void onAnimationCancel(Animator arg0) {
                }

                public void onAnimationEnd(Animator arg0) {
                  if (profileViewFinal != null) {
                    profileViewFinal.setVisibility(View.VISIBLE);
                  }
                }

                public void onAnimationRepeat(Animator arg0) {
                }

                public void onAnimationStart(Animator arg0) {
                }
              });
              animatorSet.start();
              getBoardLayout(BoardGameFragment.this).bringChildToFront(profileViewFinal);
            } catch (Exception exception) {
              exception.printStackTrace();
            }
          }
        });
      }
      // An empty name hides the label and skips its listener.
      if (name == null || name.equals("")) {
        profileNameView.setText("");
        profileNameView.setVisibility(View.GONE);
        return;
      }
      profileNameView.setText(name);
      profileNameView.setVisibility(View.VISIBLE);
      final byte positionPlayer = type;
      final CustomTextView textView = profileNameView;
      final SquareProgressBar profileView2 = profileView;
      final int leftMarginFinal2 = leftMarginNameBottom;
      final int topMarginFinal2 = topMarginNameBottom;
      // The width is read before the new text is measured. The listener acts once the measured
      // width differs, and only if starWidth is positive; type 2 acts on the first layout pass
      // regardless. With starWidth positive, an unchanged width ends the listener.
      final int width = profileNameView.getWidth();
      ViewTreeObserver viewTreeObserver2 = profileNameView.getViewTreeObserver();
      if (viewTreeObserver2.isAlive()) {
        viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          public void onGlobalLayout() {
            try {
              // Seat 2 is placed on the first layout pass. Other seats need a positive starWidth
              // and a changed width.
              if ((BoardGraphicManager.starWidth > 0 && width != textView.getWidth()) || positionPlayer ==
                  2) {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri positionPlayer: "
                    + positionPlayer);
                Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri getLivello: "
                    + GoogleGameManager.getInstance().getPlayerLevel(positionPlayer));
                int leftMarginName = 10;
                int topMarginName = 0;
                // Seat 1's label goes right of the avatar by its own height, since it is turned 90
                // degrees, and down by a star width when the seat has a level.
                if (positionPlayer == 1) {
                  leftMarginName = leftMarginFinal2 + BoardGraphicManager.profileSize + 10
                      + textView.getHeight();
                  topMarginName = topMarginFinal2 + (GoogleGameManager.getInstance().getPlayerLevel(1) > 0 ?
                      BoardGraphicManager.starWidth : 0);
                } else if (positionPlayer == 3) {
                  // Seat 3's label ends left of the avatar by its height plus 10 pixels, and moves
                  // down by a star width when the seat has a level.
                  leftMarginName = ((leftMarginFinal2 - textView.getWidth()) - textView
                      .getHeight()) - 10;
                  topMarginName = topMarginFinal2 + (GoogleGameManager.getInstance().getPlayerLevel(3) > 0 ?
                      BoardGraphicManager.starWidth : 0);
                } else if (positionPlayer == 2) {
                  // Seat 2's label sits above its anchor by its own height, offset by
                  // profileNameOffset.
                  topMarginName = (topMarginFinal2 + BoardGraphicManager.profileNameOffset) - textView
                      .getHeight();
                } else if (positionPlayer == 0) {
                  Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri widthStarBottomPlayerBoardGameImageView: "
                      + BoardGraphicManager.starWidth);
                  // Seat 0's label is right-aligned with the avatar, moved left by a star width
                  // when the seat has a level, and placed below it.
                  leftMarginName = (leftMarginFinal2 + BoardGraphicManager.profileSize) - textView.getWidth() -
                      (GoogleGameManager.getInstance().getPlayerLevel(0) > 0 ? BoardGraphicManager.starWidth : 0);
                  topMarginName = ((topMarginFinal2 + BoardGraphicManager.profileNameOffset) + 10);
                } else {
                  leftMarginName = 0;
                }
                Logger.debug("BoardGameFragment setPhotoPlayerProfileViewUri positionPlayer: "
                    + SeatUtils.positionName(positionPlayer));
                Logger.debug("BoardGameFragment setPhotoPlayerProfileViewUri leftMarginName: " +
                    leftMarginName);
                Logger.debug("BoardGameFragment setPhotoPlayerProfileViewUri topMarginName: " +
                    topMarginName);
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(textView, "X", new float[]{
                    (float) leftMarginName});
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(textView, "Y", new float[]{
                    (float) topMarginName});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(0);
                animatorSet.playTogether(new Animator[]{xAnim, yAnim});
                animatorSet.start();
                getBoardLayout(BoardGameFragment.this).bringChildToFront(profileView2);
                // Side labels rotate about a top corner: seat 3 by -90 degrees about its top
                // right, seat 1 by 90 degrees about its top left.
                if (positionPlayer == 3) {
                  textView.setPivotX((float) textView.getWidth());
                  textView.setPivotY(0.0f);
                  ObjectAnimator rotationy3 = ObjectAnimator.ofFloat(textView, "rotation", new float[]{
                      -90.0f});
                  rotationy3.setDuration(0);
                  rotationy3.start();
                } else if (positionPlayer == 1) {
                  textView.setPivotX(0.0f);
                  textView.setPivotY(0.0f);
                  ObjectAnimator rotationy1 = ObjectAnimator.ofFloat(textView, "rotation", new float[]{
                      90.0f});
                  rotationy1.setDuration(0);
                  rotationy1.start();
                }
              } else if (BoardGraphicManager.starWidth > 0) {
                // The same name keeps its width and its place.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } catch (Exception
    e) {
      Log.e("Scopone", "Exception BoardGameFragment setPhotoPlayerProfileViewUri");
      e.printStackTrace();
    }
  }

  /**
   * Sets one seat's ring progress to seconds and zeroes the other three. The ring takes the first
   * colour above 20 seconds and the second at 20 or less. A seat outside 0 to 3 changes nothing.
   */
  public void setPlayerTimer(int positionPlayer, int seconds) {
    String timeColor;
    switch (positionPlayer) {
      case 0:
        try {
          if (seconds > 20) {
            timeColor = "#18ec71";
          } else {
            timeColor = "#df0000";
          }
          this.progressBarPlayer0.setColor(timeColor);
          this.progressBarPlayer0.setProgress(seconds);
          this.progressBarPlayer1.setProgress(0);
          this.progressBarPlayer3.setProgress(0);
          this.progressBarPlayer2.setProgress(0);
          break;
        } catch (Exception exp) {
          Log.e("Scopone", "Exception BoardGameFragment setTimePlayerMultiplayer: " +
              exp.getMessage());
          exp.printStackTrace();
          break;
        }
      case 1:
        try {
          if (seconds > 20) {
            timeColor = "#18ec71";
          } else {
            timeColor = "#df0000";
          }
          this.progressBarPlayer1.setColor(timeColor);
          this.progressBarPlayer1.setProgress(seconds);
          this.progressBarPlayer0.setProgress(0);
          this.progressBarPlayer3.setProgress(0);
          this.progressBarPlayer2.setProgress(0);
          break;
        } catch (Exception exp2) {
          Log.e("Scopone", "Exception BoardGameFragment setTimePlayerMultiplayer: " +
              exp2.getMessage());
          exp2.printStackTrace();
          break;
        }
      case 2:
        try {
          if (seconds > 20) {
            timeColor = "#18ec71";
          } else {
            timeColor = "#df0000";
          }
          this.progressBarPlayer2.setColor(timeColor);
          this.progressBarPlayer2.setProgress(seconds);
          this.progressBarPlayer0.setProgress(0);
          this.progressBarPlayer1.setProgress(0);
          this.progressBarPlayer3.setProgress(0);
          break;
        } catch (Exception exp22) {
          Log.e("Scopone", "Exception BoardGameFragment setTimePlayerMultiplayer: " +
              exp22.getMessage());
          exp22.printStackTrace();
          break;
        }
      case 3:
        try {
          if (seconds > 20) {
            timeColor = "#18ec71";
          } else {
            timeColor = "#df0000";
          }
          this.progressBarPlayer3.setColor(timeColor);
          this.progressBarPlayer3.setProgress(seconds);
          this.progressBarPlayer0.setProgress(0);
          this.progressBarPlayer1.setProgress(0);
          this.progressBarPlayer2.setProgress(0);
          return;
        } catch (Exception exp222) {
          Log.e("Scopone", "Exception BoardGameFragment setTimePlayerMultiplayer: " +
              exp222.getMessage());
          exp222.printStackTrace();
          return;
        }
      default:
        return;
    }
  }

  public final void showPreseDialogList(MainActivity.PlayRequest playRequest) {
    try {
      // The dialog is created on first use and reused afterwards.
      if (this.takeChoiceDialog == null) {
        this.takeChoiceDialog = new TakeChoiceDialog(getActivity(), this.mainActivity, this.cardType);
      }
      // The played card and each alternative take are passed to the dialog.
      this.takeChoiceDialog.show(playRequest.getPlayedCard(), playRequest.getTakenCards());
      // Cleared so the choice can be made while the dialog shows.
      this.animating = false;
    } catch (Exception exp) {
      Log.d("Scopone", "Exception BoardGameFragment showPreseDialogList");
      exp.printStackTrace();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement DialogListener; any other activity makes this cast throw.
    this.callback = (DialogListener) activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }


    /**
     * Inflates the board, wires the avatars, labels and buttons, and creates every card and back
     * view inside boardLayout. One-pass listeners size the views to their bitmaps. It then places
     * the dealer markers and overlays, builds the turn timer and lays the table out. Any exception
     * is logged and the inflated view is still returned.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Logger.log("BoardGameFragment onCreateView");

        View view = inflater.inflate(R.layout.fragment_board_game, container, false);

        try {
            scopaImageView = (ImageView) view.findViewById(R.id.scopaImageView);
            scopaImageView.setVisibility(View.INVISIBLE);

            // region Stella giocatore di sotto
            final ImageView starBottomPlayerBoardGameImageView = (ImageView) view.findViewById(R.id.starBottomPlayerBoardGameImageView);

            // Width before layout. The listener waits for a pass where it differs, records the
            // star's measured size in BoardGraphicManager and re-places the bottom level badge.
            final int widthStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getWidth();

            final ViewTreeObserver observerStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getViewTreeObserver();
            if (observerStarBottomPlayerBoardGameImageView.isAlive()) {
                observerStarBottomPlayerBoardGameImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (starBottomPlayerBoardGameImageView.getWidth() != widthStarBottomPlayerBoardGameImageView) {
                                starBottomPlayerBoardGameImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                BoardGraphicManager.widthStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getWidth();
                                BoardGraphicManager.heightStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getHeight();
                                Logger.log("BoardGameFragment onCreateView widthStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.widthStarBottomPlayerBoardGameImageView);
                                Logger.log("BoardGameFragment onCreateView heightStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.heightStarBottomPlayerBoardGameImageView);
                                BoardGameFragment.startLevelFrameBottom(BoardGameFragment.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Timer giocatore di sotto
            progressBarPlayer0 = (SquareProgressBar) view.findViewById(R.id.photoTopPlayerSProgressbar);
            // Each ring starts with the camera placeholder, rounded corners, width 4 and zero
            // progress.
            progressBarPlayer0.setImage(R.drawable.camera);
            progressBarPlayer0.setRoundedCorners(true);
            progressBarPlayer0.setColor("#18ec71");
            progressBarPlayer0.setWidth(4);
            progressBarPlayer0.setProgress(0);
            // Each of the four progress bars sends its own byte through playerCardToast when tapped:
            // 0, 1, 2 or 3. The text argument is always empty.
            progressBarPlayer0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // playerCardToast is created lazily on the first tap, from mainActivity.
                        // mainActivity is assigned later in onCreateView, so this relies on no tap
                        // arriving before setup finishes.
                        if (playerCardToast == null)
                            playerCardToast = new PlayerCardToast(mainActivity);
                        playerCardToast.send((byte) 0, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressBottomPlayer = progressBarPlayer0.getViewTreeObserver();
            if (observerProgressBottomPlayer.isAlive()) {
                observerProgressBottomPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Sized once to a playerPhotoSize square on the first layout pass.
                            progressBarPlayer0.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressBarPlayer0.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressBarPlayer0.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressBarPlayer0.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di sotto
            namePlayer0 = (CustomTextView) view.findViewById(R.id.nameTopPlayerCustomTextView);
            // endregion

            // region Timer giocatore di sinistra
            progressBarPlayer1 = (SquareProgressBar) view.findViewById(R.id.photoLeftPlayerSProgressbar);
            progressBarPlayer1.setImage(R.drawable.camera);
            progressBarPlayer1.setRoundedCorners(true);
            progressBarPlayer1.setColor("#18ec71");
            progressBarPlayer1.setWidth(4);
            progressBarPlayer1.setProgress(0);
            progressBarPlayer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (playerCardToast == null)
                            playerCardToast = new PlayerCardToast(mainActivity);


                        playerCardToast.send((byte) 1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressLeftPlayer = progressBarPlayer1.getViewTreeObserver();
            if (observerProgressLeftPlayer.isAlive()) {
                observerProgressLeftPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressBarPlayer1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressBarPlayer1.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressBarPlayer1.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressBarPlayer1.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region nome giocatore di sinistra
            namePlayer1 = (CustomTextView) view.findViewById(R.id.nameLeftPlayerCustomTextView);
            // endregion

            // region Timer giocatore di sopra
            progressBarPlayer2 = (SquareProgressBar) view.findViewById(R.id.photoBottomPlayerSProgressbar);
            progressBarPlayer2.setImage(R.drawable.camera);
            progressBarPlayer2.setRoundedCorners(true);
            progressBarPlayer2.setColor("#18ec71");
            progressBarPlayer2.setWidth(4);
            progressBarPlayer2.setProgress(0);
            progressBarPlayer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (playerCardToast == null)
                            playerCardToast = new PlayerCardToast(mainActivity);

                        playerCardToast.send((byte) 2, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressTopPlayer = progressBarPlayer2.getViewTreeObserver();
            if (observerProgressTopPlayer.isAlive()) {
                observerProgressTopPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressBarPlayer2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressBarPlayer2.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressBarPlayer2.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressBarPlayer2.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di sopra
            namePlayer2 = (CustomTextView) view.findViewById(R.id.nameBottomPlayerCustomTextView);
            // endregion

            // region Timer giocatore di destra
            progressBarPlayer3 = (SquareProgressBar) view.findViewById(R.id.photoRightPlayerSProgressbar);
            progressBarPlayer3.setImage(R.drawable.camera);
            progressBarPlayer3.setRoundedCorners(true);
            progressBarPlayer3.setColor("#18ec71");
            progressBarPlayer3.setWidth(4);
            progressBarPlayer3.setProgress(0);
            progressBarPlayer3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (playerCardToast == null)
                            playerCardToast = new PlayerCardToast(mainActivity);

                        playerCardToast.send((byte) 3, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressRightPlayer = progressBarPlayer3.getViewTreeObserver();
            if (observerProgressRightPlayer.isAlive()) {
                observerProgressRightPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressBarPlayer3.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressBarPlayer3.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressBarPlayer3.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressBarPlayer3.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di destra
            namePlayer3 = (CustomTextView) view.findViewById(R.id.nameRightPlayerCustomTextView);
            // endregion

            // region Modalita di gioco
            gameModeTextView = (CustomTextView) view.findViewById(R.id.modalitaDiGiocoCustomTextView);

            // Called as soon as the text view is found, before mainActivity and the arguments are
            // read.
            showMultiplayerStartText();
            // endregion

            // region Attendere spot
            attendereSpot = (CustomTextView) view.findViewById(R.id.attendereSpotCustomTextView);

            final int widthPreAttendereSpot = attendereSpot.getWidth();

            final ViewTreeObserver observerAttendereSpotCustomTextView = attendereSpot.getViewTreeObserver();
            if (observerAttendereSpotCustomTextView.isAlive()) {
                observerAttendereSpotCustomTextView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            Logger.log("BoardGameFragment onCreate widthPreAttendereSpot: " + widthPreAttendereSpot);
                            Logger.log("BoardGameFragment onCreate attendereSpotCustomTextView.getWidth(): " + attendereSpot.getWidth());

                            // The spot is re-placed only after a pass changes its width: centred
                            // on the board, top at slot 0.
                            if (attendereSpot.getWidth() != widthPreAttendereSpot) {
                                attendereSpot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) attendereSpot.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - attendereSpot.getWidth()) / 2;
                                ((RelativeLayout.LayoutParams) attendereSpot.getLayoutParams()).topMargin = boardView.slotY((byte) 0);
                                attendereSpot.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Timer per selezionare la carta in automatico
            timerGiocoCartaAutomatica = (LinearLayout) view.findViewById(R.id.timerGiocoCartaAutomaticaLinearLayout);
            timerGiocoCartaAutomaticaTextView = (CustomTextView) view.findViewById(R.id.timerGiocoCartaAutomaticaTextView);
            // endregion

            // region Giocatore a cui tocca
            toccaAlGiocatoreBottom = view.findViewById(R.id.toccaAlGiocatoreBottom);
            // endregion

            // region giocatore mazziere
            giocatoreMazziereTopView = view.findViewById(R.id.giocatoreMazziereTopView);
            giocatoreMazziereLeftView = view.findViewById(R.id.giocatoreMazziereLeftView);
            giocatoreMazziereRightView = view.findViewById(R.id.giocatoreMazziereRightView);
            // endregion

            // region Scopa
            final ViewTreeObserver observerScopaImageView = scopaImageView.getViewTreeObserver();
            if (observerScopaImageView.isAlive()) {
                observerScopaImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Centred on the board width, top at slot 0. changeTypeCard re-centres
                            // it on the screen width later.
                            scopaImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) scopaImageView.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - scopaImageView.getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) scopaImageView.getLayoutParams()).topMargin = boardView.slotY((byte) 0);
                            scopaImageView.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Livello mazzo di carte
            livelloLeftPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloLeftPlayerBoardGameFrameLayout);
            livelloLeftPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloLeftPlayerBoardGameTextView);
            livelloRightPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloRightPlayerBoardGameFrameLayout);
            livelloRightPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloRightPlayerBoardGameTextView);
            livelloTopPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloTopPlayerBoardGameFrameLayout);
            livelloTopPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloTopPlayerBoardGameTextView);
            livelloBottomPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloBottomPlayerBoardGameFrameLayout);
            livelloBottomPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloBottomPlayerBoardGameTextView);
            // endregion

            mainActivity = (MainActivity) getActivity();

            // Must run before any boardView.slotX/slotY call. The covered-card loop below
            // calls them right away, and the layout listeners call them later.
            boardView.updateLayout();

            // Cards per player from the arguments, 10 when absent. getArguments() must be
            // non-null.
            byte carteDaDistribuire = (byte) getArguments().getInt("CARTE_PER_GIOCATORE", 10);

            // Distribution animation is off unless the caller explicitly enables it; a board the
            // fragment manager restores after a recreation lays out the deal in progress without it.
            boolean animationDistributionCardEnabled = savedInstanceState == null && getArguments().getBoolean("ABILITA_ANIMAZIONI_DISTRIBUZIONE_CARTE", false);

            // Read before the card views below are created, since they ask BitmapManager for faces
            // in this style.
            cardType = getArguments().getString("TIPO_MAZZO_DI_CARTE");
            Logger.log("BoardGameFragment onCreate animationDistributionCardEnabled: " + animationDistributionCardEnabled);
            // The view-creation loop that follows adds every view to boardLayout.
            boardLayout = (RelativeLayout) view.findViewById(R.id.boardGameRelativeLayout);

            // region rivediCustomButtonUltimaAzioneCompiutaDialog
            final CustomButton rivediCustomButtonUltimaAzioneCompiutaDialog = (CustomButton) view.findViewById(R.id.rivediCustomButtonUltimaAzioneCompiutaDialog);
            rivediCustomButtonUltimaAzioneCompiutaDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The review button opens the last-action dialog, creating it on the first tap
                    // with the current style.
                    if (ultimaAzioneCompiutaDialog == null) {
                        ultimaAzioneCompiutaDialog = new UltimaAzioneCompiutaDialog(mainActivity, cardType);
                    }
                    ultimaAzioneCompiutaDialog.show();
                }
            });

            final ViewTreeObserver observerRivediCustomButtonUltimaAzioneCompiutaDialog = rivediCustomButtonUltimaAzioneCompiutaDialog.getViewTreeObserver();
            if (observerRivediCustomButtonUltimaAzioneCompiutaDialog.isAlive()) {
                observerRivediCustomButtonUltimaAzioneCompiutaDialog.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            rivediCustomButtonUltimaAzioneCompiutaDialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) rivediCustomButtonUltimaAzioneCompiutaDialog.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - rivediCustomButtonUltimaAzioneCompiutaDialog.getWidth() - BoardGraphicManager.margin;
                            ((RelativeLayout.LayoutParams) rivediCustomButtonUltimaAzioneCompiutaDialog.getLayoutParams()).topMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - 3 - BoardGraphicManager.spacing - BoardGraphicManager.playerPhotoSize - rivediCustomButtonUltimaAzioneCompiutaDialog.getHeight() - BoardGraphicManager.spacing;
                            // Right edge a margin in from the board edge, above the two-row hand
                            // area, the avatar and two spacings.
                            rivediCustomButtonUltimaAzioneCompiutaDialog.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region datiPartitaInCorsoCustomButtonDialog
            final CustomButton datiPartitaInCorsoCustomButtonDialog = (CustomButton) view.findViewById(R.id.datiPartitaInCorsoCustomButtonDialog);
            datiPartitaInCorsoCustomButtonDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // The match-data button only raises event 47 on the host activity.
                        callback.onAction(47);
                    }
                }
            });

            final ViewTreeObserver observerDatiPartitaInCorsoCustomButtonDialog = datiPartitaInCorsoCustomButtonDialog.getViewTreeObserver();
            if (observerDatiPartitaInCorsoCustomButtonDialog.isAlive()) {
                observerDatiPartitaInCorsoCustomButtonDialog.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Left margin, at the same height as the review button.
                            datiPartitaInCorsoCustomButtonDialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) datiPartitaInCorsoCustomButtonDialog.getLayoutParams()).leftMargin = BoardGraphicManager.margin;
                            ((RelativeLayout.LayoutParams) datiPartitaInCorsoCustomButtonDialog.getLayoutParams()).topMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - 3 - BoardGraphicManager.spacing - BoardGraphicManager.playerPhotoSize - datiPartitaInCorsoCustomButtonDialog.getHeight() - BoardGraphicManager.spacing;
                            datiPartitaInCorsoCustomButtonDialog.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            for (byte cont = 0; cont < 10; cont++) {
                // region BoardGameFragment.bottomPlayerCardViews
                topCoveredCards[cont] = new ImageView(getActivity().getApplicationContext());
                // Each view is created with the application context, added hidden to boardLayout,
                // and sized to its bitmap on its first layout pass.
                topCoveredCards[cont].setImageBitmap(BitmapManager.cardBackVerticalHigh);
                boardLayout.addView(topCoveredCards[cont]);
                topCoveredCards[cont].setVisibility(View.INVISIBLE);

                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth() prima: " + BitmapManager.cardBackVerticalHigh.getWidth());
                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight() prima: " + BitmapManager.cardBackVerticalHigh.getHeight());

                final ViewTreeObserver observerCarteCoperteTopPlayerImageView = topCoveredCards[cont].getViewTreeObserver();
                if (observerCarteCoperteTopPlayerImageView.isAlive()) {
                    final byte index = cont;
                    observerCarteCoperteTopPlayerImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                topCoveredCards[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView getWidth: " + topCoveredCards[index].getWidth());
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView getHeight: " + topCoveredCards[index].getHeight());
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView width: " + ((RelativeLayout.LayoutParams) topCoveredCards[index].getLayoutParams()).width);
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView height: " + ((RelativeLayout.LayoutParams) topCoveredCards[index].getLayoutParams()).height);

                                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth(): " + BitmapManager.cardBackVerticalHigh.getWidth());
                                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight(): " + BitmapManager.cardBackVerticalHigh.getHeight());

                                ((RelativeLayout.LayoutParams) topCoveredCards[index].getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                                ((RelativeLayout.LayoutParams) topCoveredCards[index].getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                                topCoveredCards[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.cartaCopertaCentroVerticaleImageView
                bottomCoveredCards[cont] = new ImageView(getActivity().getApplicationContext());
                bottomCoveredCards[cont].setImageBitmap(BitmapManager.cardBackVerticalLow);
                boardLayout.addView(bottomCoveredCards[cont]);
                bottomCoveredCards[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCartaCopertaCentroVerticaleImageView = bottomCoveredCards[cont].getViewTreeObserver();
                if (observerCartaCopertaCentroVerticaleImageView.isAlive()) {
                    final byte index = cont;
                    observerCartaCopertaCentroVerticaleImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                bottomCoveredCards[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) bottomCoveredCards[index].getLayoutParams()).width = BitmapManager.cardBackVerticalLow.getWidth();
                                ((RelativeLayout.LayoutParams) bottomCoveredCards[index].getLayoutParams()).height = BitmapManager.cardBackVerticalLow.getHeight();
                                bottomCoveredCards[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.rightPlayerCardViews
                rightCoveredCards[cont] = new ImageView(getActivity().getApplicationContext());
                rightCoveredCards[cont].setImageBitmap(BitmapManager.cardBackHorizontalRight);
                boardLayout.addView(rightCoveredCards[cont]);
                rightCoveredCards[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteCoperteRightPlayerImageView = rightCoveredCards[cont].getViewTreeObserver();
                if (observerCarteCoperteRightPlayerImageView.isAlive()) {
                    final byte index = cont;
                    observerCarteCoperteRightPlayerImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                rightCoveredCards[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) rightCoveredCards[index].getLayoutParams()).width = BitmapManager.cardBackHorizontalRight.getWidth();
                                ((RelativeLayout.LayoutParams) rightCoveredCards[index].getLayoutParams()).height = BitmapManager.cardBackHorizontalRight.getHeight();
                                rightCoveredCards[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.cartaCopertaCentroOrizzontaleImageView
                leftCoveredCards[cont] = new ImageView(getActivity().getApplicationContext());
                leftCoveredCards[cont].setImageBitmap(BitmapManager.cardBackHorizontalLeft);
                boardLayout.addView(leftCoveredCards[cont]);
                leftCoveredCards[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCartaCopertaCentroOrizzontaleImageView = leftCoveredCards[cont].getViewTreeObserver();
                if (observerCartaCopertaCentroOrizzontaleImageView.isAlive()) {
                    final byte index = cont;
                    observerCartaCopertaCentroOrizzontaleImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                leftCoveredCards[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) leftCoveredCards[index].getLayoutParams()).width = BitmapManager.cardBackHorizontalLeft.getWidth();
                                ((RelativeLayout.LayoutParams) leftCoveredCards[index].getLayoutParams()).height = BitmapManager.cardBackHorizontalLeft.getHeight();
                                leftCoveredCards[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.bottomPlayerCoveredCardViews
                if (cont < 4) {
                    boardCoveredCards[cont] = new ImageView(getActivity().getApplicationContext());
                    boardCoveredCards[cont].setImageBitmap(BitmapManager.cardBackVerticalLow);
                    boardLayout.addView(boardCoveredCards[cont]);
                    boardCoveredCards[cont].setVisibility(View.INVISIBLE);

                    // The four table backs go to slots 0 to 3 at once. The boardView.updateLayout
                    // call above has already set the origins.
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(boardCoveredCards[cont],
                            "X", boardView.slotX(cont));
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(boardCoveredCards[cont],
                            "Y", boardView.slotY(cont));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0L);
                    animatorSet.playTogether(translationX, translationY);
                    animatorSet.start();

                    final ViewTreeObserver observerBottomPlayerCoveredCardViews = boardCoveredCards[cont].getViewTreeObserver();
                    if (observerBottomPlayerCoveredCardViews.isAlive()) {
                        final byte index = cont;
                        observerBottomPlayerCoveredCardViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    boardCoveredCards[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    ((RelativeLayout.LayoutParams) boardCoveredCards[index].getLayoutParams()).width = BitmapManager.cardBackVerticalLow.getWidth();
                                    ((RelativeLayout.LayoutParams) boardCoveredCards[index].getLayoutParams()).height = BitmapManager.cardBackVerticalLow.getHeight();
                                    boardCoveredCards[index].requestLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                // endregion

                // region BoardGameFragment.denari
                Bitmap bitmapDenari = BitmapManager.getBitmapCard((byte) 100, (byte) (cont + 1), cardType);
                // Face views carry suit byte, value and bitmap. These are the objects getCardView
                // returns.
                denariCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 100, (byte) (cont + 1), bitmapDenari);
                boardLayout.addView(denariCardViews[cont]);
                denariCardViews[cont].setVisibility(View.INVISIBLE);

                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getWidth() prima: " + bitmapDenari.getWidth());
                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getHeight() prima: " + bitmapDenari.getHeight());

                final ViewTreeObserver observerDenariImageView = denariCardViews[cont].getViewTreeObserver();
                if (observerDenariImageView.isAlive()) {
                    final byte indexFinal = cont;
                    final Bitmap bitmapDenariFinal = bitmapDenari;
                    observerDenariImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                denariCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] getWidth: " + denariCardViews[indexFinal].getWidth());
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] getHeight: " + denariCardViews[indexFinal].getHeight());
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] width: " + ((RelativeLayout.LayoutParams) denariCardViews[indexFinal].getLayoutParams()).width);
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] height: " + ((RelativeLayout.LayoutParams) denariCardViews[indexFinal].getLayoutParams()).height);

                                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getWidth(): " + bitmapDenariFinal.getWidth());
                                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getHeight(): " + bitmapDenariFinal.getHeight());

                                ((RelativeLayout.LayoutParams) denariCardViews[indexFinal].getLayoutParams()).width = bitmapDenariFinal.getWidth();
                                ((RelativeLayout.LayoutParams) denariCardViews[indexFinal].getLayoutParams()).height = bitmapDenariFinal.getHeight();
                                denariCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteCentroOrizzontale
                Bitmap bitmapBastoni = BitmapManager.getBitmapCard((byte) 99, (byte) (cont + 1), cardType);

                coppeCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 99, (byte) (cont + 1), bitmapBastoni);
                boardLayout.addView(coppeCardViews[cont]);
                coppeCardViews[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteBastoneImageView = coppeCardViews[cont].getViewTreeObserver();
                if (observerCarteBastoneImageView.isAlive()) {
                    final Bitmap bitmapBastoniFinal = bitmapBastoni;
                    final byte indexFinal = cont;
                    observerCarteBastoneImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                coppeCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) coppeCardViews[indexFinal].getLayoutParams()).width = bitmapBastoniFinal.getWidth();
                                ((RelativeLayout.LayoutParams) coppeCardViews[indexFinal].getLayoutParams()).height = bitmapBastoniFinal.getHeight();
                                coppeCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteCentroVerticaleAlta
                Bitmap bitmapCoppe = BitmapManager.getBitmapCard((byte) 98, (byte) (cont + 1), cardType);
                bastoniCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 98, (byte) (cont + 1), bitmapCoppe);
                boardLayout.addView(bastoniCardViews[cont]);
                bastoniCardViews[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteCoppeImageView = bastoniCardViews[cont].getViewTreeObserver();
                if (observerCarteCoppeImageView.isAlive()) {
                    final Bitmap bitmapCoppeFinal = bitmapCoppe;
                    final byte indexFinal = cont;
                    observerCarteCoppeImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                bastoniCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) bastoniCardViews[indexFinal].getLayoutParams()).width = bitmapCoppeFinal.getWidth();
                                ((RelativeLayout.LayoutParams) bastoniCardViews[indexFinal].getLayoutParams()).height = bitmapCoppeFinal.getHeight();
                                bastoniCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteBastoneCardViews
                Bitmap bitmapCarteBastone = BitmapManager.getBitmapCard((byte) 115, (byte) (cont + 1), cardType);

                spadeCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 115, (byte) (cont + 1), bitmapCarteBastone);
                boardLayout.addView(spadeCardViews[cont]);
                spadeCardViews[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteBastoneImageView1 = spadeCardViews[cont].getViewTreeObserver();
                if (observerCarteBastoneImageView1.isAlive()) {
                    final Bitmap bitmapCarteBastoneFinal = bitmapCarteBastone;
                    final byte indexFinal = cont;
                    observerCarteBastoneImageView1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                spadeCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) spadeCardViews[indexFinal].getLayoutParams()).width = bitmapCarteBastoneFinal.getWidth();
                                ((RelativeLayout.LayoutParams) spadeCardViews[indexFinal].getLayoutParams()).height = bitmapCarteBastoneFinal.getHeight();
                                spadeCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion
            }

            // region Posiziono le carte del giocatore di sopra
            int widthCarteSopra = BoardGraphicManager.cardStepInPixel * 10;
            // Ten card steps make the width of a hand along a side. The left offset is a quarter
            // of the board when DisplaySize.getDisplayDiagonal() is above 7.0, otherwise a third. Example with
            // boardWidth 1080 and cardStepInPixel 30, version above 7.0: widthCarteSopra 300,
            // margineCentrale 270. Then margineCarteDenaro is 270 + (360 - 300) / 2 = 300, and
            // margineCartaOrizzontale is 360 + 30 = 390.
            int margineCentraleCarteVerticaliASinistra = (BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3));
            int boardWidth = BoardGraphicManager.boardWidth;
            // The side hands start here, and the dealer markers and badges below take their tops
            // from it.
            int margineCarteDenaroAdestraCarteVerticali = margineCentraleCarteVerticaliASinistra + (boardWidth / 3 - widthCarteSopra) / 2;
            int margineCartaOrizzontaleATorSinistra = (boardWidth / 3) + (boardWidth / 3 - widthCarteSopra) / 2;

            // le carte non devono occupare più di un terzo della larghezza
            if (widthCarteSopra > boardWidth / 3) {
                // Clamped to a third of the board, with both offsets starting at the band edge.
                widthCarteSopra = boardWidth / 3;
                margineCarteDenaroAdestraCarteVerticali = (boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3));
                margineCartaOrizzontaleATorSinistra = BoardGraphicManager.boardWidth / 3;
            }

            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spacePrimaCartaVerticaleTop: " + margineCartaOrizzontaleATorSinistra);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spazioPerLeCarte: " + widthCarteSopra);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spacePrimaCartaVerticale: " + margineCarteDenaroAdestraCarteVerticali);

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).leftMargin = margineCartaOrizzontaleATorSinistra - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).topMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).height = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).width = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + widthCarteSopra;
            // The top marker begins 15 dp left of the top hand, 25 dp above the board, 30 dp wider
            // than the hand and a third of a card plus 40 dp tall.
            giocatoreMazziereTopView.requestLayout();

            final int widthPreLivelloTopPlayerBoardGameFrameLayout = livelloTopPlayerBoardGameFrameLayout.getWidth();

            final ViewTreeObserver observerLivelloTopPlayerBoardGameFrameLayout = livelloTopPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloTopPlayerBoardGameFrameLayout.isAlive()) {
                final int margineCartaOrizzontaleATorSinistraCopy = margineCartaOrizzontaleATorSinistra;
                final int widthCarteSopraCopy = widthCarteSopra;
                observerLivelloTopPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Waits for a pass that changes the badge width. It then puts the
                            // badge's right edge a photo width past the end of the top hand, 3
                            // pixels below topPlayerOffset.
                            if (livelloTopPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloTopPlayerBoardGameFrameLayout) {
                                livelloTopPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloTopPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = margineCartaOrizzontaleATorSinistraCopy + widthCarteSopraCopy + BoardGraphicManager.playerPhotoSize - livelloTopPlayerBoardGameFrameLayout.getWidth();
                                ((RelativeLayout.LayoutParams) livelloTopPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = BoardGraphicManager.topPlayerOffset + 3;
                                livelloTopPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Giocatore mazziere di destra
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView heightScaledCardInPixel: " + BoardGraphicManager.heightScaledCardInPixel);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView widthScaledCardInPixel: " + BoardGraphicManager.widthScaledCardInPixel);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView leftMargin: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).leftMargin);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView topMargin: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).topMargin);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView height: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).height);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView width: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).width);

            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - BoardGraphicManager.heightScaledCardInPixel / 3 - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticali - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).width = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).height = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + widthCarteSopra;
            // The right marker hugs the right edge, a third of a card deep plus 15 dp, and is as
            // tall as the side hand plus 30 dp.
            giocatoreMazziereRightView.requestLayout();

            final int widthPreLivelloRightPlayerBoardGameFrameLayout = livelloRightPlayerBoardGameFrameLayout.getWidth();

            final int margineCarteDenaroAdestraCarteVerticaliCopy = margineCarteDenaroAdestraCarteVerticali;

            final ViewTreeObserver observerLivelloRightPlayerBoardGameFrameLayout = livelloRightPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloRightPlayerBoardGameFrameLayout.isAlive()) {
                observerLivelloRightPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Right badge: right edge a photo width and a margin inside the board,
                            // top a photo width above the side hand's start.
                            if (livelloRightPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloRightPlayerBoardGameFrameLayout) {
                                livelloRightPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloRightPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - BoardGraphicManager.playerPhotoSize - BoardGraphicManager.margin - livelloRightPlayerBoardGameFrameLayout.getWidth();
                                ((RelativeLayout.LayoutParams) livelloRightPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticaliCopy - BoardGraphicManager.playerPhotoSize;
                                livelloRightPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Modifico quadrato contenente l'immagine a sinistra
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).leftMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticali - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).width = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).height = widthCarteSopra + Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext()));
            // The left marker mirrors the right one, 25 dp past the left edge.
            giocatoreMazziereLeftView.requestLayout();

            final int widthPreLivelloLeftPlayerBoardGameFrameLayout = livelloLeftPlayerBoardGameFrameLayout.getWidth();

            final ViewTreeObserver observerLivelloLeftPlayerBoardGameFrameLayout = livelloLeftPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloLeftPlayerBoardGameFrameLayout.isAlive()) {
                observerLivelloLeftPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Left badge: a margin plus a photo width from the left edge, at the
                            // same height as the right badge.
                            if (livelloLeftPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloLeftPlayerBoardGameFrameLayout) {
                                livelloLeftPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloLeftPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.margin + BoardGraphicManager.playerPhotoSize;
                                ((RelativeLayout.LayoutParams) livelloLeftPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticaliCopy - BoardGraphicManager.playerPhotoSize;
                                livelloLeftPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Indicatore del turno del giocatore di sotto
            final int bottomPlayerTopMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - BoardGraphicManager.margin * 2;

            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - (BoardGraphicManager.widthScaledCardInPixel * 3)) / 2;
            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).width = BoardGraphicManager.widthScaledCardInPixel * 3;
            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin = bottomPlayerTopMargin;
            // The indicator is three scaled card widths, centred, two card heights plus two
            // margins above the board bottom.
            toccaAlGiocatoreBottom.requestLayout();

            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom leftMargin: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).leftMargin);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom width: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).width);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom topMargin: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin);
            // endregion

            //region Testo timer gioco automatico
            final ViewTreeObserver observerTimerGiocoCartaAutomaticaLayoutParams = timerGiocoCartaAutomatica.getViewTreeObserver();
            if (observerTimerGiocoCartaAutomaticaLayoutParams.isAlive()) {
                observerTimerGiocoCartaAutomaticaLayoutParams.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            timerGiocoCartaAutomatica.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) timerGiocoCartaAutomatica.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - timerGiocoCartaAutomatica.getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) timerGiocoCartaAutomatica.getLayoutParams()).topMargin = bottomPlayerTopMargin - timerGiocoCartaAutomatica.getHeight() - (BoardGraphicManager.spacing / 2);
                            // The countdown block is centred just above that indicator, half a
                            // spacing higher.
                            timerGiocoCartaAutomatica.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //endregion

            // allo scadere del tempo viene giocata in automatico la prima carta disponibile
            turnTimer = new CountDownTimer(15000L, 500L) {
                // Never started: the user's turn time is CustomApplication's, whose ticks show the
                // countdown here (MainActivity.setPlayerTime) and whose end plays the card here
                // (GoogleGameManager.playUserCardForTimeout). The countdown UI is always
                // hidden, even if the state flag check below returns early.
                @Override
                public void onFinish() {

                    try {
                        // The countdown display is cleared before the multiplayer check, so in
                        // single-player it is only hidden.
                        timerGiocoCartaAutomaticaTextView.setText(" 0");
                        timerGiocoCartaAutomatica.setVisibility(View.INVISIBLE);
                        timerGiocoCartaAutomaticaTextView.requestLayout();

                        if (!StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer"))
                            return;

                        // An open take-choice dialog takes the first take. With a null or empty
                        // handCards, the timer ends with no automatic move.
                        if (takeChoiceDialog != null && takeChoiceDialog.isShowing()) {
                            // Choice 0 is the first take offered.
                            takeChoiceDialog.choose(0);
                        } else if (handCards != null && handCards.size() > 0) {
                            awaitingUserMove = true;

                            // The first card that may be played now: an ace that may not open the deal is passed over.
                            int first = 0;
                            // The search stops at the last card, which is clicked even if it is
                            // refused; onClick then shows the ace toast instead of playing it.
                            while (first < handCards.size() - 1 && isAceRefused(handCards.get(first))) {
                                first++;
                            }
                            CardView carteSulTavoloImageViewItem = (CardView) handCards.get(first);

                            BoardGameFragment.this.onClick(carteSulTavoloImageViewItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {

                    try {
                        // Every tick clears the timeout flag, so only onFinish can leave it set.
                        awaitingUserMove = false;

                        // Example: with 4,600 ms left the text reads " 4". Above 6,000 ms, or in
                        // single-player, the block stays hidden.
                        if (millisUntilFinished < 6000L && StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                            timerGiocoCartaAutomaticaTextView.setText(" " + millisUntilFinished / 1000L);
                            timerGiocoCartaAutomatica.setVisibility(View.VISIBLE);
                            boardLayout.bringChildToFront(timerGiocoCartaAutomatica);
                        } else {
                            timerGiocoCartaAutomatica.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // A false return from disposizioneCarteSulTavoloDaGioco is reported to the activity as a
            // board error.
            // Exceptions do not reach this path; they go to the catch below.
            if (!disposizioneCarteSulTavoloDaGioco(animationDistributionCardEnabled, carteDaDistribuire))
                mainActivity.onBoardGameError();
        } catch (Exception e) {
            // Any failure while building the view is logged here, and the view is returned anyway.
            Log.e("Scopone", "Exception BoardGameFragment onCreateView");
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Timers and dialogs stop before the views go away.
            cancelTimersAndDialogs();
            if (boardLayout != null) {
                // Detaches every child of boardLayout, including all the card and back views
                // created in onCreateView.
                boardLayout.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Any showing ace toast is cancelled when the fragment is hidden or shown.
        if (toast != null) {
            toast.cancel();
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Animates the cards taken from the table, and the played card, towards the player who took them.
     */
    public void animateCardsFromTableToPlayer(final MainActivity.PlayRequest request) {
        // All taken cards and the played card fly to the taking seat's start point. Each finished
        // move reports to decrementTakenCardsCounter.
        try {
        ObjectAnimator animatorX = null, animatorY = null;
        AnimatorSet animSet0 = null;

        // Set first so onClick ignores taps during the take.
        animating = true;
        lastAnimationTag = "animazioneCartaDalBancoAlGiocatore";

        final byte currentPlayer = request.getPlayerPosition();
        final CardView card = request.getPlayedCard();
        // The chosen take is the list at getSelectedIndex in getTakenCards; startTurnTimer calls
        // this with a non-negative index.
        final List<CardView> cards = request.getTakenCards().get(request.getSelectedIndex());

        final int x, y;

            // Number of card animations still to finish
        takenCardAnimationCounter = cards.size() + (card != null ? 1 : 0);
        // A take of no cards with no played card is primed to one and completed at once, so the
        // chain still reaches the hand relayout.
        if (takenCardAnimationCounter == 0) {
            Logger.log("BoardGameFragment animazioneCartaDalBancoAlGiocatore counterAnimazioneCarteDalBancoAlGiocatore == 0: " +
                SeatUtils.positionName(request.getPlayerPosition()));
                takenCardAnimationCounter = 1;
                decrementTakenCardsCounter(currentPlayer, request);

                return;
            }

            // spazio is where the middle band starts: a quarter of the board on large displays, a
            // third otherwise.
            int spazio = BoardGraphicManager.boardWidth / (DisplaySize.getDisplayDiagonal() > 7.0 ? 4 : 3);

            switch (currentPlayer) {
                case 0: // Player in front
                    // Seat 0's cards leave upward, fully above the board by cardMargin.
                    x = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth) / 2;
                    y = -(BoardGraphicManager.cardHeight + cardMargin);
                    break;

                case 1: // Player on the left
                    // Seat 1's cards leave past the left edge, centred on a card height in the
                    // middle band.
                    x = -(BoardGraphicManager.cardWidth + cardMargin);
                    y = spazio + (BoardGraphicManager.boardWidth / 3 - BoardGraphicManager.cardHeight) / 2;

                    break;

                case 2: // The player (bottom)
                    // Seat 2's point is cardMargin + cardGap + one card height down from the top,
                    // horizontally centred.
                    x = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth) / 2;
                    y = cardMargin + BoardGraphicManager.cardGap + BoardGraphicManager.cardHeight;

                    break;

                case 3: // Player on the right
                    // Seat 3's point lies one card width plus cardMargin beyond the right edge.
                    x = BoardGraphicManager.boardWidth + BoardGraphicManager.cardWidth + cardMargin;
                    y = spazio + (BoardGraphicManager.boardWidth / 3 - BoardGraphicManager.cardHeight) / 2;

                    break;

                default:
                    x = 0;
                    y = 0;
                    break;
            }

            // Cards taken from the table
            for (byte i = 0; i < cards.size(); i++) {

                // Each taken card is raised, moved over getAnimationDuration, then hidden and
                // removed from BoardView.
                final CardView cur = cards.get(i);

                // Bring to the foreground:
                boardLayout.bringChildToFront(cur);

                // Every card in the take targets the same point.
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

                            // Each taken card leaves BoardView before it reports, so by the last
                            // report every taken card is gone and the scopa check sees the final
                            // count.
                            if (getBoardView(BoardGameFragment.this) != null && c != null)
                                getBoardView(BoardGameFragment.this).remove(c);

                            startDecrementTakenCardsCounter(BoardGameFragment.this, playerIndex, request);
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
                // The played card was never added to BoardView, so its end listener only hides it.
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

                            startDecrementTakenCardsCounter(BoardGameFragment.this, playerIndex, request);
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
                            // Here event 28 is raised for seat 2 only.
                            if (request != null && request.getPlayerPosition() == 2 && getCallback(BoardGameFragment.this) != null) {
                                getCallback(BoardGameFragment.this).onAction(28);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                animSet0.start();
            }

        } catch (Exception ex) {
            // An error stops the take chain and clears animating.
            animating = false;
            Log.e("Scopone", "Exception " + "BoardGameFragment animazioneCartaDalBancoAlGiocatore");
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** An ace that may not open the deal (asso piglia tutto or sbarazzino, without ace opening). */
    private boolean isAceRefused(CardView card) {
        // The hand counts as full when its size equals carte_iniziali_in_mano_al_giocatore. The
        // seat test asks StateGameManager.getNextCardGame for the dealer's next card and compares
        // its owner with seat 2.
        return (StateGameManager.getInstance().getStateGameInstance().getBoolean("op_sbarazzino") ||
                    StateGameManager.getInstance().getStateGameInstance().getBoolean("op_asso_piglia_tutto"))

                    && card.getSymbol() == 1
                    && !boardView.containsSymbol((byte) 1)

                    && StateGameManager.getInstance().getStateGameInstance().getInteger("carte_iniziali_in_mano_al_giocatore").intValue() == handCards.size()
                    && StateGameManager.getInstance().getNextCardGame(StateGameManager.getInstance().getStateGameInstance().getInteger("giocatore_mazziere").byteValue()).getBelongsTo() == 2
                    && !StateGameManager.getInstance().getStateGameInstance().getBoolean("op_apertura_gioco_con_asso");
    }

    /**
     * Handles a tap on one of the user's cards, as well as the programmatic clicks from the
     * timeout and the one-card path. It cancels turnTimer, ignores the call while animating or for
     * null, and answers a refused ace with a toast. A valid card makes the whole hand unclickable,
     * loses its own listener, leaves handCards and is pulsed, and the pulse reports it to the
     * activity.
     */
    @Override
    public void onClick(View v) {

        try {
            // Any tap, valid or not, stops the timer.
            if (turnTimer != null)
                turnTimer.cancel();

            if (isAnimating())
                return;

            if (v == null)
                return;

            // In multiplayer, GoogleGameManager receives awaitingUserMove before anything else
            // changes.
            if (StateGameManager.getInstance().isMultiplayer()) {
                GoogleGameManager.getInstance().checkSkipConsecutiveTurn(awaitingUserMove);
            }

            animating = true;
            lastAnimationTag = "onClick";

            // An ace that may not be played now: show the rule toast instead
            if (isAceRefused((CardView) v)) {

                // The toast shows only when there is no activity or its isAdsViewed() returns
                // true. In either case animating is cleared and the card stays in the hand.
                if (mainActivity == null || mainActivity.isAdsViewed()) {
                    if (toast == null) {
                        toast = Toast.makeText(getActivity().getApplicationContext(), getResources().getString(it.dt.scopone.ui.R.string.asso_piglia_tutto_toast), Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
                animating = false;

                return;
            }

            // A valid tap cancels any ace toast still showing.
            if (toast != null) {
                toast.cancel();
            }

            animating = true;
            lastAnimationTag = "onClick";

            // The rest of the hand becomes unclickable until the next turn enables it.
            setBottomCardsClickable(false);
            // Removing the listener keeps a second tap from reaching this card.
            v.setOnClickListener(null);

            // Removed before the pulse, so a later relayout no longer includes it.
            handCards.remove((CardView) v);

            // pulseSelectedCard clears animating and calls onCardSelected when its grow ends.
            pulseSelectedCard((CardView) v);

        } catch (Exception ex) {
            animating = false;
            Log.e("Scopone", "Exception " + "BoardGameFragment onClick");

            ex.printStackTrace();
        }
    }
}
