package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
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

import ch.halcyon.squareprogressbar.SquareProgressBar;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.ActionSender;
import unnamed.AndroidVersion;
import unnamed.AnimationSettings;
import it.dt.scopone.ui.fragment.BoardController;
import unnamed.BoardGraphicManager;
import unnamed.Logger;
import unnamed.StateGameManager;
import unnamed.TypeChangeListener;
import unnamed.WaitDialog;

public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    /** Orders cards by symbol; null cards go last. */
    public class SymbolComparator implements Comparator {
        /**
         * Orders by symbol only. Cards with the same symbol compare equal whatever their seed.
         */
        public int compareBySymbol(CardView view, CardView otherView) {
            int equal = 0;
            if (view == null && otherView == null) {
                return 0;
            }
            if (view == null) {
                return 1;
            }
            if (otherView == null) {
                return -1;
            }
            try {
                return view.getSymbol() != otherView.getSymbol() ? view.getSymbol() > otherView.getSymbol() ? 1 : -1 : equal;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Raw Comparator: an argument that is not a CardView throws ClassCastException here,
            // outside the try.
            return compareBySymbol((CardView) o1, (CardView) o2);
        }
    }

    public ImageView deckImage;
    public SquareProgressBar timerBottom;
    public SquareProgressBar timerLeft;
    public SquareProgressBar timerTop;
    public SquareProgressBar timerRight;
    public CustomTextView gameModeTextView;
    public CustomTextView nameLeft;
    public CustomTextView nameRight;
    public CustomTextView bottomPlayerNameTextView;
    public CustomTextView pointsTextBottom;
    public CustomTextView pointsTextRight;
    public MainActivity mainActivity;
    public TypeChangeListener gameDialog;
    public WaitDialog multiplayerMatch;
    public View bottomPanel;
    public View dealerLeftView;
    public View dealerRightView;
    public View topPanel;
    public LinearLayout infoLayout;
    public CustomTextView statusText;
    public TextView levelTop;
    public TextView levelLeft;
    public TextView levelRight;
    public TextView levelBottom;
    public FrameLayout cardSlotRight;
    public FrameLayout cardSlotLeft;
    public FrameLayout cardSlotTop;
    public FrameLayout cardSlotBottom;
    public BoardController callback;
    public RelativeLayout boardLayout;
    public CountDownTimer turnTimer;
    public final int TEMPO_CARTA;
    public final SymbolComparator cardComparator;
    public int cardMargin;
    public int handAnimationCounter;
    public int dealtCardAnimationCounter;
    public int distributionAnimationCounter;
    public CardView[] cardViewsBottom;
    public CardView[] cardViewsLeft;
    public CardView[] cardViewsTop;
    public CardView[] cardViewsRight;
    public ImageView[] cardBackBottom;
    public ImageView[] cardBackLeft;
    public ImageView[] cardBackTop;
    public ImageView[] cardBackRight;
    public ImageView[] cardBackCaptured;
    public ActionSender roundState;
    public Toast toast;
    public String lastMessage;
    public BoardView boardView;
    public final List handCards;
    public boolean animating;
    public boolean awaitingUserMove;
    public String lastAnimationTag;
    public boolean gameStarted;
    public AnimationSettings animationDurations;

    public BoardGameFragment() {
        TEMPO_CARTA = 500;
        cardComparator = new SymbolComparator();
        cardMargin = 10;
        handAnimationCounter = 0;
        dealtCardAnimationCounter = 0;
        distributionAnimationCounter = 0;
        // Ten slots per player for both face views and card backs. animateHandCards walks all ten,
        // so these lengths must stay at least 10.
        cardViewsBottom = new CardView[10];
        cardViewsLeft = new CardView[10];
        cardViewsTop = new CardView[10];
        cardViewsRight = new CardView[10];
        cardBackBottom = new ImageView[10];
        cardBackLeft = new ImageView[10];
        cardBackTop = new ImageView[10];
        cardBackRight = new ImageView[10];
        cardBackCaptured = new ImageView[4];
        roundState = null;
        toast = null;
        lastMessage = "";
        boardView = BoardView.getInstance();
        handCards = new ArrayList<>();
        // Starts true, so the board counts as busy until an animation chain clears it.
        animating = true;
        awaitingUserMove = false;
        lastAnimationTag = "";
        gameStarted = false;
        animationDurations = AnimationSettings.getInstance();
    }

    /**
     * These static accessors let the animation listeners reach the fragment's fields through
     * BoardGameFragment.this.
     */
    public static AnimationSettings getTimingConfig(BoardGameFragment inst) {
        return inst.animationDurations;
    }

    public static CustomTextView getPointsTextRight(BoardGameFragment inst) {
        return inst.pointsTextRight;
    }

    public static CardView[] getCardViewsRight(BoardGameFragment inst) {
        return inst.cardViewsRight;
    }

    public static RelativeLayout getBoardLayout(BoardGameFragment inst) {
        return inst.boardLayout;
    }

    public static BoardView getBoardView(BoardGameFragment inst) {
        return inst.boardView;
    }

    public static List getCardsOnTable(BoardGameFragment inst) {
        return inst.handCards;
    }

    public static boolean isAwaitingUserMove(BoardGameFragment inst) {
        return inst.awaitingUserMove;
    }

    public static ImageView[] getCardBackCaptured(BoardGameFragment inst) {
        return inst.cardBackCaptured;
    }

    public static ImageView[] getCardBackLeft(BoardGameFragment inst) {
        return inst.cardBackLeft;
    }

    public static ImageView[] getCardBackTop(BoardGameFragment inst) {
        return inst.cardBackTop;
    }

    public static ImageView[] getCardBackRight(BoardGameFragment inst) {
        return inst.cardBackRight;
    }

    public static ImageView[] getCardBackBottom(BoardGameFragment inst) {
        return inst.cardBackBottom;
    }

    public static CardView[] getCardViewsLeft(BoardGameFragment inst) {
        return inst.cardViewsLeft;
    }

    public static CardView[] getCardViewsBottom(BoardGameFragment inst) {
        return inst.cardViewsBottom;
    }

    public static BoardController getSoundPlayer(BoardGameFragment inst) {
        return inst.callback;
    }

    public static FrameLayout getCardSlotBottom(BoardGameFragment inst) {
        return inst.cardSlotBottom;
    }

    public static FrameLayout getCardSlotRight(BoardGameFragment inst) {
        return inst.cardSlotRight;
    }

    public static FrameLayout getCardSlotLeft(BoardGameFragment inst) {
        return inst.cardSlotLeft;
    }

    public static FrameLayout getCardSlotTop(BoardGameFragment inst) {
        return inst.cardSlotTop;
    }

    public static MainActivity getActivity(BoardGameFragment inst) {
        return inst.mainActivity;
    }

    public static CustomTextView getPointsTextBottom(BoardGameFragment inst) {
        return inst.pointsTextBottom;
    }

    public static CustomTextView getNameTextBottom(BoardGameFragment inst) {
        return inst.bottomPlayerNameTextView;
    }

    public static SquareProgressBar getTimerTop(BoardGameFragment inst) {
        return inst.timerTop;
    }

    public static SquareProgressBar getTimerLeft(BoardGameFragment inst) {
        return inst.timerLeft;
    }

    public static SquareProgressBar getTimerRight(BoardGameFragment inst) {
        return inst.timerRight;
    }

    public static SquareProgressBar getTimerBottom(BoardGameFragment inst) {
        return inst.timerBottom;
    }

    public static ImageView getDeckImage(BoardGameFragment inst) {
        return inst.deckImage;
    }

    public static ActionSender getRoundState(BoardGameFragment inst) {
        return inst.roundState;
    }

    public static CardView[] getCardViewsTop(BoardGameFragment inst) {
        return inst.cardViewsTop;
    }

    public static LinearLayout getInfoLayout(BoardGameFragment inst) {
        return inst.infoLayout;
    }

    public static CustomTextView getStatusText(BoardGameFragment inst) {
        return inst.statusText;
    }

    public static View getTopPanel(BoardGameFragment inst) {
        return inst.topPanel;
    }

    public static String getLastMessage(BoardGameFragment inst) {
        return inst.lastMessage;
    }

    public static WaitDialog getMultiplayerMatch(BoardGameFragment inst) {
        return inst.multiplayerMatch;
    }

    public static void setAwaitingUserMove(BoardGameFragment inst, boolean awaitingUserMove) {
        inst.awaitingUserMove = awaitingUserMove;
    }

    public static void setAnimating(BoardGameFragment inst, boolean animating) {
        inst.animating = animating;
    }

    public static void setRoundState(BoardGameFragment inst, ActionSender actionSender) {
        inst.roundState = actionSender;
    }

    public static void setMultiplayerMatch(BoardGameFragment inst, WaitDialog value) {
        inst.multiplayerMatch = value;
    }

    public static void startCardToTable(BoardGameFragment inst, MainActivity.PlayRequest request) {
        inst.animateCardToTable(request);
    }

    public static void startPulseBoardCard(BoardGameFragment inst, CardView card) {
        inst.pulseBoardCard(card);
    }

    public static void startCaptureCard(BoardGameFragment inst, MainActivity.PlayRequest request, byte currentPlayer) {
        inst.startTurnTimer(request, currentPlayer);
    }

    public static void startCardSlide(BoardGameFragment inst, boolean selected, ImageView iv, CardView card, byte position) {
        inst.dealCardAnimation(selected, iv, card, position);
    }

    public static void startTurnAdvance(BoardGameFragment inst, byte position, MainActivity.PlayRequest request) {
        inst.decrementDealtCardsCounter(position, request);
    }

    public static void startTurnEnd(BoardGameFragment inst, byte position, boolean selected, MainActivity.PlayRequest request) {
        inst.decrementHiddenCardsCounter(position, selected, request);
    }

    public static void startEndOfTurn(BoardGameFragment inst) {
        inst.animateLevelFrameTop();
    }

    public static void startScoreDisplay(BoardGameFragment inst, MainActivity.PlayRequest request) {
        inst.showPresetDialogList(request);
    }

    /** Moves the played card from its slot to its place on the board. */
    public final void animateCardToTable(MainActivity.PlayRequest request) {
        try {
            byte position = request.getPlayerPosition();
            CardView card = request.getCard();
            // Raises the moving card above the other children, so it is not drawn under cards
            // already on the board.
            boardLayout.bringChildToFront(card);
            int targetX = boardView.getCardX(card);
            int targetY = boardView.getCardY(card);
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
                            // The card joins the board only after it has arrived. The player's
                            // hand is then laid out again with the card counted as played.
                            BoardGameFragment.getBoardView(BoardGameFragment.this).addCard(card);
                        }
                        BoardGameFragment.this.animateHandCards(position, true, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        if (BoardGameFragment.getSoundPlayer(BoardGameFragment.this) != null) {
                            BoardGameFragment.getSoundPlayer(BoardGameFragment.this).playSound(28);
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
            // No listener runs after a failure here, so the busy flag is cleared directly.
            animating = false;
            Log.d("Scopone", "Exception BoardGameFragment animazioneCartaDalGiocatoreAlBanco");
            e.printStackTrace();
        }
    }

    /** Moves the card chosen by a player to that player's play slot. */
    public void animateSelectedCard(MainActivity.PlayRequest request) {
        try {
            Logger.log("BoardGameFragment animazioneCartaSelezionataDalGiocatore inizio");
            // Set before any work so the board counts as busy. The catch below clears it, so a
            // failure does not leave it set.
            animating = true;
            lastAnimationTag = "animazioneCartaSelezionataDalGiocatore";
            // In a multiplayer game, the activity is told a move began before any animation runs.
            if (StateGameManager.getInstance().getSettings().isEnabled("inizio_partita_multiplayer")) {
                MainActivity activity = mainActivity;
                if (activity != null) {
                    activity.onMultiplayerMoveStarted();
                }
            }
            byte position = request.getPlayerPosition();
            CardView view = request.getCard();
            Logger.log("BoardGameFragment Google animazioneCartaSelezionataDalGiocatore posizioneGiocatore: " + (int) position);
            int playedWidth = request.getCardCount() * BoardGraphicManager.cardWidth;
            int screenWidth = BoardGraphicManager.screenWidth;
            double screenInches = AndroidVersion.getScreenSizeInches();
            int tabletDivisor = 4;
            int sideOffset = screenWidth / (screenInches > 7.0 ? 4 : 3);
            int width = BoardGraphicManager.screenWidth;
            if (playedWidth > width / 3) {
                int clampedOffset = width / (!(AndroidVersion.getScreenSizeInches() > 7.0) ? 3 : tabletDivisor);
            }
            if (view != null) {
                boardLayout.bringChildToFront(view);
            }
            updatePlayerHand(position, true);
            int targetX;
            int targetY;
            if (position == 0) {
                // The top player's card goes to the top of the board, cardMargin below the edge.
                targetX = getTableSlotX(0);
                targetY = cardMargin;
            } else {
                // The bottom player's card is not moved. The turn timer starts at once, and no
                // move sound plays.
                if (position == 2) {
                    startTurnTimer(request, position);
                    return;
                }
                if (position == 1) {
                    targetX = cardMargin;
                    targetY = getTableSlotY(1);
                } else if (position == 3) {
                    // The right player's card sits at the right edge, inset by the margin.
                    targetX = BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth - cardMargin;
                    targetY = getTableSlotY(3);
                } else {
                    // Any other position sends the card to the top left corner.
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
                    // The turn timer for this player starts only once the card has reached its
                    // slot.
                    BoardGameFragment.startCaptureCard(BoardGameFragment.this, request, position);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        MainActivity.PlayRequest played = request;
                        if (played != null && played.getPlayerPosition() != 2
                                && BoardGameFragment.getSoundPlayer(BoardGameFragment.this) != null) {
                            BoardGameFragment.getSoundPlayer(BoardGameFragment.this).playSound(28);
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
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.0F, 1.2F});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.0F, 1.2F});
            AnimatorSet set = new AnimatorSet();
            // Each board card grows to 1.2x over 750 ms, snaps back at once, and then the next
            // card on the board is pulsed. The chain runs one card at a time.
            set.setDuration(750L);
            set.playTogether(animator, animator1);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // A null card ends the chain here without clearing animating or telling
                        // the activity.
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
                        // Finds the card by isSameCard, not by reference. The index is a byte, so
                        // the search covers at most 127 board cards.
                        for (byte index = 0; BoardGameFragment.getBoardView(BoardGameFragment.this) != null
                                && index < BoardGameFragment.getBoardView(BoardGameFragment.this).getCount(); index++) {
                            if (BoardGameFragment.getBoardView(BoardGameFragment.this).getCard(index).isSameCard(card)) {
                                int nextIndex = index + 1;
                                // After the last board card, the chain ends: animating is cleared
                                // and the activity is told the board deal is complete.
                                if (nextIndex == BoardGameFragment.getBoardView(BoardGameFragment.this).getCount()) {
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
                        // Reached when the card is not on the board. The chain stops here, and the
                        // activity is not notified.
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
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatoreBottomPostSelezione");
            e.printStackTrace();
        }
    }

    /** Lays out the covered hand of a player again after a card was played or dealt. */
    public void animateHandCards(byte position, boolean selected, MainActivity.PlayRequest request) {
        try {
            animating = true;
            lastAnimationTag = "animazioneCarteGiocatore";
            // The bottom player's backs are not laid out here. After a play, the bottom cards are
            // enabled again and a single completion is reported at once.
            if (position == 2) {
                updatePlayerHand(position, selected);
                if (selected) {
                    setBottomCardsEnabled(true);
                    handAnimationCounter = 1;
                    decrementHiddenCardsCounter(position, selected, request);
                } else {
                    arrangeBottomCards();
                }
                return;
            }
            View topPanelView = topPanel;
            if (topPanelView != null) {
                // 4 is View.INVISIBLE. The panels keep their place in the layout but are hidden
                // while another player's hand moves.
                topPanelView.setVisibility(4);
            }
            View infoLayoutView = this.infoLayout;
            if (infoLayoutView != null) {
                infoLayoutView.setVisibility(4);
            }
            // When selected, the played card has left the hand, so one fewer back is shown.
            int cardCount = request.getHandSize() - (selected ? 1 : 0);
            // An empty hand still reports one completion so the turn flow goes on.
            if (cardCount <= 0) {
                handAnimationCounter = 1;
                decrementHiddenCardsCounter(position, selected, request);
                return;
            }
            int step = BoardGraphicManager.cardStep;
            int handWidth = cardCount * step;
            int sideOffset = BoardGraphicManager.screenWidth / (AndroidVersion.getScreenSizeInches() > 7.0 ? 4 : 3);
            int screenWidth = BoardGraphicManager.screenWidth;
            // Centres the hand in a band one third of the screen wide that begins at sideOffset.
            // sideOffset is a quarter of the width on screens over 7 inches and a third otherwise.
            // Example: width 1200 on a phone gives sideOffset 400; 5 cards with step 60 give
            // handWidth 300 and start 400 + (400 - 300) / 2 = 450.
            int start = sideOffset + (screenWidth / 3 - handWidth) / 2;
            if (handWidth > screenWidth / 3) {
                // Squeeze the hand into a third of the screen
                handWidth = screenWidth / 3;
                if (cardCount > 1) {
                    // The last card keeps its full cardStep and the other gaps share the rest,
                    // with integer division. Example: 10 cards, cardStep 60, width 1200 give
                    // handWidth 400 and step (400 - 60) / 9 = 37. The guard avoids a division by
                    // zero for a single card.
                    step = (handWidth - BoardGraphicManager.cardStep) / (cardCount - 1);
                }
                // A squeezed hand fills the band exactly, so it starts at the band's left edge
                // with no centring offset.
                start = BoardGraphicManager.screenWidth / (AndroidVersion.getScreenSizeInches() > 7.0 ? 4 : 3);
            }
            // One completion is expected from each visible card's animation. Each one reports
            // through startTurnEnd to decrementHiddenCardsCounter.
            handAnimationCounter = cardCount;
            ImageView[] views = getHiddenCards(position);
            updatePlayerHand(position, selected);
            byte shown = 0;
            int x = 0;
            int y = 0;
            for (byte slot = 0; slot < 10; slot++) {
                ImageView view = views[slot];
                // Only the first cardCount of the ten slots are shown. A hand larger than ten
                // still shows only ten backs.
                if (slot >= cardCount) {
                    view.setVisibility(4);
                } else {
                    view.setVisibility(0);
                    int left;
                    if (position == 0) {
                        // When selected, the top hand sits two thirds of a card height above the
                        // edge and peeks in. Otherwise it is pushed fully off screen by a card
                        // height plus the margin. Example: cardHeight 150 and margin 10 give y =
                        // -100 or -160. The top hand is centred on the full width, not on the side
                        // band.
                        y = selected ? -(BoardGraphicManager.cardHeight * 2) / 3 : -(BoardGraphicManager.cardHeight + cardMargin);
                        left = (BoardGraphicManager.screenWidth - handWidth) / 2;
                        // shown equals slot here, because the visible slots are always the first
                        // cardCount ones.
                        x = step * shown + left;
                    } else if (position != 2) {
                        if (position == 1) {
                            // The left hand uses the same offsets along x and is stacked downward
                            // from start.
                            x = selected ? -(BoardGraphicManager.cardHeight * 2) / 3 : -(BoardGraphicManager.cardHeight + cardMargin);
                            y = start + step * shown;
                        } else if (position == 3) {
                            // When selected, the right hand leaves a third of a card height on
                            // screen. Otherwise it starts past the right edge by the margin.
                            if (selected) {
                                x = BoardGraphicManager.screenWidth - BoardGraphicManager.cardHeight / 3;
                            } else {
                                x = BoardGraphicManager.screenWidth + cardMargin;
                            }
                            y = start + step * shown;
                        }
                    } else {
                        y = selected ? BoardGraphicManager.screenHeight - BoardGraphicManager.cardHeight / 3 + 16
                                : BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + cardMargin;
                        left = (BoardGraphicManager.screenWidth - handWidth) / 2;
                        x = step * shown + left;
                    }
                    // Already in place: nothing to animate
                    if (x == ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin
                            && y == ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin) {
                        // The whole hand is then treated as laid out. One completion is reported
                        // at once, and the remaining slots are not visited.
                        handAnimationCounter = 1;
                        decrementHiddenCardsCounter(position, selected, request);
                        return;
                    }
                    float targetX = x;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "X", new float[]{targetX});
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "Y", new float[]{y});
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(animationDurations.getHandMoveDuration());
                    set.playTogether(animator, animator1);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            BoardGameFragment.startTurnEnd(BoardGameFragment.this, position, selected, request);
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
            animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatore");
            e.printStackTrace();
        }
    }

    /** Pulses the card picked by the bottom player and reports the choice to the activity. */
    public final void pulseSelectedCard(CardView card) {
        try {
            updatePlayerHand((byte) 2, true);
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
                        // Cleared before reporting, so the board counts as idle when the activity
                        // handles the choice.
                        BoardGameFragment.setAnimating(BoardGameFragment.this, false);
                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(card, "scaleX", new float[]{1.2F, 1.0F});
                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(card, "scaleY", new float[]{1.2F, 1.0F});
                        AnimatorSet shrinkSet = new AnimatorSet();
                        shrinkSet.setDuration(BoardGameFragment.getTimingConfig(BoardGameFragment.this).getHighlightDuration());
                        shrinkSet.playTogether(shrinkX, shrinkY);
                        shrinkSet.start();
                        if (BoardGameFragment.getActivity(BoardGameFragment.this) != null) {
                            // Reports 0 when the user was asked to move and -1 otherwise.
                            // awaitingUserMove is read here and cleared only afterwards, so this
                            // order must hold.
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
}
