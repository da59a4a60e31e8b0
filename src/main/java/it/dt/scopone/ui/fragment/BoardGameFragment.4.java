package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import java.util.Collections;
import java.util.List;

import unnamed.AnimationSettings;
import unnamed.AndroidVersion;
import unnamed.AppConfig;
import unnamed.BoardGraphicManager;
import unnamed.DialogListener;
import unnamed.GoogleGameManager;
import unnamed.Logger;
import unnamed.StateGameManager;
import unnamed.TypeChangeListener;
import unnamed.WaitDialog;

public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    public DialogListener callback;
    public TextView leftLevelTextView;
    public TextView levelRight;
    public LinearLayout actionBarLayout;
    public FrameLayout boardFrame;
    public RelativeLayout boardLayout;
    public CountDownTimer turnTimer;
    public final CardComparator cardComparator;
    public int cardMargin;
    public int hiddenCardAnimationCounter;
    public int dealtCardAnimationCounter;
    public int distributionAnimationCounter;
    public ImageView[] cardBackBottom;
    public ImageView[] bottomPlayerCardViews;
    public ImageView[] boardCoveredCardImageViews;
    public ImageView[] cardBackRight;
    public ImageView[] animatedCoveredCardImageViews;
    public TypeChangeListener gameDialog;
    public WaitDialog dealerSignalDialog;
    public View bottomPanel;
    public View dealerLeftView;
    public View dealerRightView;
    public View bottomOverlayView;
    public CustomTextView bottomPlayerName;
    public CustomTextView leftPlayerNameTextView;
    public CustomTextView nameRight;
    public SquareProgressBar bottomPlayerProgress;
    public SquareProgressBar leftPlayerProgressBar;
    public SquareProgressBar bottomPlayerProgressBar;
    public SquareProgressBar leftPlayerProgress;
    public BoardView boardView;
    public final List handCards;
    public boolean animating;
    public boolean awaitingUserMove;
    public MainActivity mainActivity;

    /**
     * Called once per finished animation of cards taken from the table. Only the call that brings
     * the counter to zero picks the next animation. Synchronized so two callers can never both see
     * zero. Calls made with the counter already at zero only clear animating.
     */
    public final synchronized void decrementDealtCardsCounter(byte position, MainActivity.PlayRequest request) {
        try {
            if(this.dealtCardAnimationCounter > 0) {
                --this.dealtCardAnimationCounter;
                if(this.dealtCardAnimationCounter == 0) {
                    // A capture that leaves the table empty gets the scopa animation instead of
                    // the normal one.
                    if(request.isCapture() && this.boardView.getCount() == 0) {
                        this.animateScopa(request);
                    } else {
                        this.animatePlayerCards(position, true, request);
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            // Any failure clears animating so the flag is not left set.
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneCarteDalBancoAlGiocatore");
            e.printStackTrace();
        }

    }

    /**
     * Same counting as for dealt cards. At zero, handFinished decides between continuing or ending
     * the hand and animating the played card.
     */
    public final synchronized void decrementHiddenCardsCounter(byte position, boolean handFinished, MainActivity.PlayRequest request) {
        try {
            if(this.hiddenCardAnimationCounter > 0) {
                --this.hiddenCardAnimationCounter;
                if(this.hiddenCardAnimationCounter == 0) {
                    if(handFinished) {
                        this.animating = false;
                        // A positive SeriePrecedente keeps the hand going. Otherwise the hand end
                        // is reported as action 22.
                        if(request.SeriePrecedente() > 0) {
                            // Only one card left in the user's hand: play it automatically
                            if(request.igiocatoreSuccessivo() == 2 && this.handCards.size() == 1 && !StateGameManager.getInstance().getGameState().getBoolean("inizio_partita_multiplayer")) {
                                // Plays the remaining card through onClick, the same path a tap
                                // takes.
                                this.onClick((View)this.handCards.get(0));
                            } else {
                                this.mainActivity.SmazzaULTIMACARTA(false, "BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore", true);
                            }
                        } else {
                            Logger.debug("BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore END_SMAZZATA_ACTION");
                            this.callback.onAction(22);
                        }
                    } else if(request.getPlayedCard() != null) {
                        if(request.OttieniContatore() >= 0 || request.getCards() != null && request.getCards().size() != 0) {
                            // Only a counter smaller than the number of cards starts the
                            // selected-card animation.
                            if(request.OttieniContatore() >= 0 && request.getCards() != null && request.getCards().size() >= 0 && request.getCards().size() > request.OttieniContatore()) {
                                this.animateSelectedCardFromPlayer(request);
                            }
                        } else {
                            // A negative OttieniContatore with no cards sends the played card
                            // straight to the table.
                            this.animateCardToTable(request);
                        }
                    } else {
                        this.animating = false;
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            // Any failure clears animating so the flag is not left set.
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneCarteNascosteGiocatore");
            e.printStackTrace();
        }

    }

    /**
     * Counts down the deal animations. The last one either opens the hand with a table card or
     * hands over to MainActivity.
     */
    public final synchronized void decrementaContatoreAnimazioneDopoDistribuzioneCarte(String source) {
        try {
            Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte sorgente: " + source);
            Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte counterAnimazioneDopoDistribuzioneCarte: " + this.distributionAnimationCounter);
            if(this.distributionAnimationCounter > 0) {
                --this.distributionAnimationCounter;
                if(this.distributionAnimationCounter == 0) {
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte counterAnimazioneDopoDistribuzioneCarte == 0");
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte INIZIO_PARTITA_MULTIPLAYER: " + StateGameManager.getInstance().getGameState().getBoolean("inizio_partita_multiplayer"));
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte isSmazzataDaIniziare? " + StateGameManager.getInstance().getGameState().isSmazzataDaIniziare());
                    Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte boardView.getSize(): " + this.boardView.getCount());
                    // Only in a single-player game whose hand still has to start, with at least
                    // one table card, does the first table card open the hand. Otherwise
                    // SmazzaPRIMACARTA and then SmazzaULTIMACARTA run directly.
                    if(!StateGameManager.getInstance().getGameState().getBoolean("inizio_partita_multiplayer") && StateGameManager.getInstance().getGameState().isSmazzataDaIniziare() && this.boardView.getCount() > 0) {
                        this.startHandWithBoardCard(this.boardView.getCard(0));
                    } else {
                        Logger.info("BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte false");
                        this.animating = false;
                        this.mainActivity.SmazzaPRIMACARTA();
                        this.mainActivity.SmazzaULTIMACARTA(false, "BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte", true);
                    }
                } else {
                    this.animating = false;
                }
            } else {
                this.animating = false;
            }
        } catch (Exception e) {
            // Any failure clears animating so the flag is not left set.
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment decrementaContatoreAnimazioneDopoDistribuzioneCarte");
            e.printStackTrace();
        }

    }

    /**
     * Hides every dealer marker and restores the grey overlay. Each view is checked for null
     * first.
     */
    public void disableDealerSignals() {
        try {
            if(this.bottomPanel != null) {
                this.bottomPanel.setVisibility(View.INVISIBLE);
            }

            if(this.bottomOverlayView != null) {
                this.bottomOverlayView.setBackgroundResource(it.dt.scopone.ui.R.color.color_grigio);
            }

            if(this.dealerLeftView != null) {
                this.dealerLeftView.setVisibility(View.INVISIBLE);
            }

            if(this.dealerRightView != null) {
                this.dealerRightView.setVisibility(View.INVISIBLE);
            }

            if(this.dealerSignalDialog != null) {
                this.dealerSignalDialog.dismiss();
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
        try {
            int leftCount = 0;
            AnimationSettings.getInstance().reset();
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco animationDistributionCardEnabled: " + animationEnabled);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco carteInizialiInManoAlGiocatore: " + initialHandCards);
            Logger.verbose("BoardGameFragment disposizioneCarteSulTavoloDaGioco isSmazzataDaIniziare? " + StateGameManager.getInstance().getGameState().isSmazzataDaIniziare());
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).width = BoardGraphicManager.boardWidth + (BoardGraphicManager.borderSize + this.cardMargin) * 2;
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).height = BoardGraphicManager.boardHeight + BoardGraphicManager.borderSize * 2;
            // Width adds the border and cardMargin on both sides, while height adds the border
            // only. The new params take effect through this request.
            this.boardLayout.requestLayout();
            this.awaitingUserMove = false;
            if(this.bottomOverlayView != null) {
                this.bottomOverlayView.setVisibility(View.INVISIBLE);
            }

            if(this.actionBarLayout != null) {
                this.actionBarLayout.setVisibility(View.INVISIBLE);
            }

            this.boardView.clear();
            int topX = this.getLeftMarginHiddenCards(0);
            int topY = this.getTopMarginHiddenCards(0);
            int leftX = this.getLeftMarginHiddenCards(1);
            int leftY = this.getTopMarginHiddenCards(1);
            int rightX = this.getLeftMarginHiddenCards(3);
            int rightY = this.getTopMarginHiddenCards(3);
            int bottomX = this.getLeftMarginHiddenCards(2);
            int bottomY = this.getTopMarginHiddenCards(2);
            CardView[] cardViews = this.mainActivity.getCardViews();
            // The hand list and the table are rebuilt from MainActivity's card views on every
            // call.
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
                    // Out-of-game cards are still moved to their seat position, only hidden.
                    cardView.setVisibility(cardView.isGameIn() ? View.VISIBLE : View.INVISIBLE);
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView position: " + AppConfig.getPositionName(cardView.getPosition()));
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView isGameIn: " + cardView.isGameIn());
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView symbol: " + (int)cardView.getSymbol());
                    Logger.verbose("BoardGameFragment disposizioneCarteSulTavolo cardView seed: " + AppConfig.getSeedName(cardView.getSeed()));
                    if(cardView.getPosition() == 2 && cardView.isGameIn()) {
                        // Card in the user's hand, placed later
                        cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                        this.handCards.add(cardView);
                    } else {
                        // Only in-game cards are counted per seat, and those counts size the
                        // covered hands drawn below.
                        int x;
                        int y;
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
                            cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                            this.boardView.add(cardView);
                        }

                        // A zero-duration set moves the view to its target at once.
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
            // The longest covered hand sets the column length shared by all three seats.
            int maxCount;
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
            int columnOffset = BoardGraphicManager.boardWidth / (AndroidVersion.getValue() > 7.0 ? 4 : 3);
            // Centres the column inside a band one third of the board wide that starts at
            // columnOffset. Example: boardWidth 900 with divisor 3 gives offset 300; six cards at
            // step 40 give length 240, so top = 300 + (300 - 240) / 2 = 330.
            int columnTop = columnOffset + (BoardGraphicManager.boardWidth / 3 - columnLength) / 2;
            // Covered hands longer than a third of the board get squeezed
            if(columnLength > BoardGraphicManager.boardWidth / 3) {
                columnLength = BoardGraphicManager.boardWidth / 3;
                maxCount--;
                // The squeezed step spreads the cards over maxCount - 1 gaps, so the last back
                // starts at least one hiddenCardStep before the column end. Example: third = 300,
                // hiddenCardStep = 40, ten cards give 400, which overflows, so step = (300 - 40) /
                // 9 = 28 and the last back sits at 9 * 28 = 252.
                step = (columnLength - BoardGraphicManager.hiddenCardStep) / maxCount;
                // A squeezed column fills the whole band, so it starts at the band's offset with
                // no centring.
                columnTop = BoardGraphicManager.boardWidth / (AndroidVersion.getValue() > 7.0 ? 4 : 3);
            }

            // All three arrays need at least ten views. Backs beyond a seat's count are hidden but
            // still positioned.
            for(byte index = 0; index < 10; index++) {
                ImageView topCardBack = this.cardBackBottom[index];
                topCardBack.setVisibility(index < topCount ? View.VISIBLE : View.INVISIBLE);
                int offset = step * index;
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(topCardBack, "X", new float[]{(BoardGraphicManager.boardWidth - columnLength) / 2 + offset});
                // A negative Y puts the top backs partly over the upper border. The left and right
                // backs likewise stick out past the board edges.
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(topCardBack, "Y", new float[]{-(BoardGraphicManager.borderSize * 2) / 3});
                AnimatorSet set = new AnimatorSet();
                set.setDuration(0L);
                set.playTogether(animatorX, animatorY);
                set.start();
                ImageView leftCardBack = this.cardBackRight[index];
                leftCardBack.setVisibility(index < leftCount ? View.VISIBLE : View.INVISIBLE);
                // Left and right backs share the same Y so the two side columns line up.
                float columnY = columnTop + offset;
                ObjectAnimator leftAnimatorX = ObjectAnimator.ofFloat(leftCardBack, "X", new float[]{-(BoardGraphicManager.borderSize * 2) / 3});
                ObjectAnimator leftAnimatorY = ObjectAnimator.ofFloat(leftCardBack, "Y", new float[]{columnY});
                AnimatorSet leftSet = new AnimatorSet();
                leftSet.setDuration(0L);
                leftSet.playTogether(leftAnimatorX, leftAnimatorY);
                leftSet.start();
                ImageView rightCardBack = this.animatedCoveredCardImageViews[index];
                rightCardBack.setVisibility(index < rightCount ? View.VISIBLE : View.INVISIBLE);
                ObjectAnimator rightAnimatorX = ObjectAnimator.ofFloat(rightCardBack, "X", new float[]{BoardGraphicManager.boardWidth - BoardGraphicManager.borderSize / 3});
                ObjectAnimator rightAnimatorY = ObjectAnimator.ofFloat(rightCardBack, "Y", new float[]{columnY});
                AnimatorSet rightSet = new AnimatorSet();
                rightSet.setDuration(0L);
                rightSet.playTogether(rightAnimatorX, rightAnimatorY);
                rightSet.start();
            }

            // Sorted before the deal so the slots follow comparator order.
            if(this.handCards != null && this.handCards.size() > 1) {
                Collections.sort(this.handCards, this.cardComparator);
            }

            if(animationEnabled) {
                // The counter matches the flip animations started below. Dealing 10 starts 10 hand
                // flips, so it is 10. Dealing 9 starts 9 hand flips plus 4 table flips, so it is 9
                // + 4 = 13.
                this.distributionAnimationCounter = (initialHandCards == 10 ? 0 : 4) + initialHandCards;
                int firstRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight * 2 - 3;
                int secondRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight;
                int firstRowX;
                if(initialHandCards > 5) {
                    // With more than five cards there are two rows. The upper row holds n - 5
                    // cards and the lower row always holds five, each centred with 2 * cardSpacing
                    // between cards. Example: n = 9, cardWidth 60, cardSpacing 5, boardWidth 800
                    // give an upper row of 4 cards, 4 * 60 + 3 * 10 = 270 wide, starting at (800 -
                    // 270) / 2 = 265.
                    firstRowX = (BoardGraphicManager.boardWidth - ((initialHandCards - 5) * BoardGraphicManager.cardWidth + (initialHandCards - 6) * 2 * BoardGraphicManager.cardSpacing)) / 2;
                } else {
                    firstRowX = 0;
                }

                int secondRowX;
                if(initialHandCards > 5) {
                    // Five cards with four gaps of 2 * cardSpacing, hence cardSpacing * 8. With
                    // the numbers above: (800 - 340) / 2 = 230.
                    secondRowX = (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * 5 + BoardGraphicManager.cardSpacing * 8)) / 2;
                } else {
                    secondRowX = (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * initialHandCards + (initialHandCards - 1) * 2 * BoardGraphicManager.cardSpacing)) / 2;
                }

                for(byte index = 0; index < 10; index++) {
                    final ImageView cardBack = this.bottomPlayerCardViews[index];
                    int x;
                    int y;
                    if(initialHandCards > 5) {
                        if(index < initialHandCards - 5) {
                            x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) * index + firstRowX;
                            y = firstRowY;
                        } else {
                            // Shifts the index so the first lower-row card, index n - 5, lands at
                            // secondRowX.
                            x = (index - initialHandCards + 5) * (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) + secondRowX;
                            y = secondRowY;
                        }
                    } else {
                        x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardSpacing * 2) * index + secondRowX;
                        y = secondRowY;
                    }

                    // Back number 9 is used only when ten cards are dealt. Otherwise it stays
                    // hidden and no hand card is read for it.
                    if(index >= 9 && initialHandCards != 10) {
                        cardBack.setVisibility(View.INVISIBLE);
                    } else {
                        // Hand cards are taken in sorted order, so the deal fills the slots in
                        // comparator order.
                        final CardView cardView = (CardView)this.handCards.get(index);
                        // Always INVISIBLE here, since this branch runs only with animation on.
                        // The real card is hidden behind the back that flips.
                        cardView.setVisibility(animationEnabled ? View.INVISIBLE : View.VISIBLE);
                        cardView.setOnClickListener(this);
                        // Each card gets this fragment as its click listener but stays unclickable
                        // while the deal runs.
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
                        flipAnimator.setDuration(250L);
                        flipAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment.flipCard(BoardGameFragment.this, true, cardBack, cardView, (byte)2);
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

                    ObjectAnimator backAnimatorX = ObjectAnimator.ofFloat(cardBack, "X", new float[]{x});
                    ObjectAnimator backAnimatorY = ObjectAnimator.ofFloat(cardBack, "Y", new float[]{y});
                    AnimatorSet backSet = new AnimatorSet();
                    backSet.setDuration(0L);
                    backSet.playTogether(backAnimatorX, backAnimatorY);
                    backSet.start();
                }

                // Centres four cards with three 3-pixel gaps: 4 * cardWidth + 9.
                int boardStartX = (BoardGraphicManager.boardWidth - BoardGraphicManager.cardWidth * 4 - 9) / 2;
                // The table cards are covered and flipped only when dealing nine with exactly four
                // cards on the table.
                if(initialHandCards == 9 && this.boardView.getCount() == 4) {
                    for(int i = 0; i < 4; i++) {
                        final ImageView cardBack = this.boardCoveredCardImageViews[i];
                        final CardView cardView = this.boardView.getCard(i);
                        cardBack.setVisibility(View.VISIBLE);
                        // GONE keeps the real card out of the layout while its back, brought to
                        // front, is drawn over the other table views.
                        cardView.setVisibility(View.GONE);
                        this.boardLayout.bringChildToFront(cardBack);
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(cardBack, "X", new float[]{(BoardGraphicManager.cardWidth + 3) * i + boardStartX});
                        // Uses columnTop, which is the squeezed value when the covered hands
                        // overflowed.
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(cardBack, "Y", new float[]{columnTop - BoardGraphicManager.cardHeight / 6});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(0L);
                        set.playTogether(animatorX, animatorY);
                        set.start();
                        ObjectAnimator cardAnimatorX = ObjectAnimator.ofFloat(cardView, "X", new float[]{(BoardGraphicManager.cardWidth + 3) * i + boardStartX});
                        ObjectAnimator cardAnimatorY = ObjectAnimator.ofFloat(cardView, "Y", new float[]{columnTop - BoardGraphicManager.cardHeight / 6});
                        AnimatorSet cardSet = new AnimatorSet();
                        cardSet.setDuration(0L);
                        cardSet.playTogether(cardAnimatorX, cardAnimatorY);
                        cardSet.start();
                        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(cardBack, "scaleX", new float[]{1.0F, 0.0F});
                        flipAnimator.setDuration(250L);
                        flipAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment.flipCard(BoardGameFragment.this, true, cardBack, cardView, (byte)4);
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
                // Without animation the hand is laid out directly, with no flips.
                this.rearrangeHandCards(false);

                for(byte index = 0; index < this.handCards.size(); index++) {
                    ((CardView)this.handCards.get(index)).setOnClickListener(this);
                    ((CardView)this.handCards.get(index)).setClickable(false);
                }

                // Without animation nothing else counts down, so the counter is set to one and
                // decremented at once. This runs the end-of-distribution step synchronously.
                this.distributionAnimationCounter = 1;
                this.decrementaContatoreAnimazioneDopoDistribuzioneCarte("disposizioneCarteSulTavoloDaGioco");
            }

            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)0), (byte)0, GoogleGameManager.getInstance().getNamePlayer2(0));
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)2), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)3), (byte)3, GoogleGameManager.getInstance().getNamePlayer2(3));
            this.setPlayerPhoto(this.mainActivity.getPlayerPhotoUri((byte)1), (byte)1, GoogleGameManager.getInstance().getNamePlayer2(1));
            this.setPlayerLevelInBoard(0);
            this.setPlayerLevelInBoard(2);
            this.setPlayerLevelInBoard(3);
            this.setPlayerLevelInBoard(1);
            this.bottomPlayerProgress.setProgress(0);
            this.leftPlayerProgressBar.setProgress(0);
            this.bottomPlayerProgressBar.setProgress(0);
            this.leftPlayerProgress.setProgress(0);
            // Names are handled only at the start of a match, when both scores are zero. In
            // multiplayer only names that are null or empty are hidden; otherwise all three are
            // hidden.
            if(StateGameManager.getInstance().getGameState().getInteger("score_score_user").intValue() == 0 && StateGameManager.getInstance().getGameState().getInteger("score_score_android").intValue() == 0) {
                if(StateGameManager.getInstance().getGameState().getBoolean("inizio_partita_multiplayer")) {
                    if(GoogleGameManager.getInstance().getNamePlayer2(0) == null || GoogleGameManager.getInstance().getNamePlayer2(0).equals("")) {
                        this.bottomPlayerName.setVisibility(View.GONE);
                    }

                    if(GoogleGameManager.getInstance().getNamePlayer2(1) == null || GoogleGameManager.getInstance().getNamePlayer2(1).equals("")) {
                        this.leftPlayerNameTextView.setVisibility(View.GONE);
                    }

                    if(GoogleGameManager.getInstance().getNamePlayer2(3) == null || GoogleGameManager.getInstance().getNamePlayer2(3).equals("")) {
                        this.nameRight.setVisibility(View.GONE);
                    }
                } else {
                    this.bottomPlayerName.setVisibility(View.GONE);
                    this.leftPlayerNameTextView.setVisibility(View.GONE);
                    this.nameRight.setVisibility(View.GONE);
                }

                this.showMultiplayerStartText();
            }

            this.setPlayerProfileName(GoogleGameManager.getInstance().getNameUserPlayer());
            // Calls setPlayerPhoto for seat 2 a second time, now with the account photo URI.
            this.setPlayerPhoto(GoogleGameManager.getInstance().getUriPhotoUser(), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            // The overlay sits above one row of cards for up to five cards and above two rows from
            // six, with 2 * cardSpacing clearance. It is based on handCards.size(), not on
            // initialHandCards.
            final int overlayTop = BoardGraphicManager.boardHeight - (this.handCards.size() < 6 ? 1 : 2) * BoardGraphicManager.cardHeight - BoardGraphicManager.cardSpacing * 2;
            ((RelativeLayout.LayoutParams)this.bottomOverlayView.getLayoutParams()).topMargin = overlayTop;
            this.bottomOverlayView.requestLayout();
            this.animateLevelFrameTop();
            ViewTreeObserver viewTreeObserver = this.actionBarLayout.getViewTreeObserver();
            if(viewTreeObserver.isAlive()) {
                // Places the info layout just above the user's cards once its height is known
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Removed on the first callback so the margin is set only once, after
                            // the info layout has a measured height.
                            BoardGameFragment.getInfoLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((RelativeLayout.LayoutParams)BoardGameFragment.getInfoLayout(BoardGameFragment.this).getLayoutParams()).topMargin = overlayTop - BoardGameFragment.getInfoLayout(BoardGameFragment.this).getHeight() - BoardGraphicManager.padding / 2;
                            BoardGameFragment.getInfoLayout(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // All markers are cleared first so at most one seat shows as dealer. Values outside
            // 0..3 show none.
            this.disableDealerSignals();
            switch(StateGameManager.getInstance().getGameState().getInteger("giocatore_mazziere").byteValue()) {
                case 0:
                    this.bottomPanel.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    this.dealerLeftView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if(this.bottomOverlayView != null) {
                        // The user's seat is marked by tinting the overlay, which
                        // disableDealerSignals turns grey again.
                        this.bottomOverlayView.setBackgroundResource(it.dt.scopone.ui.R.color.color_giallo_scuro);
                    }
                    break;
                case 3:
                    this.dealerRightView.setVisibility(View.VISIBLE);
                    break;
            }

            if(this.mainActivity != null) {
                this.mainActivity.mostraInformazioniPartita();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment disposizioneCarteSulTavoloDaGioco: " + e.getMessage());
            e.printStackTrace();
            // Any failure returns false and leaves whatever was placed up to that point as it is.
            return false;
        }

        return true;
    }

    /**
     * Clears animating first, so it is reset even if cancelling the timer or dismissing a dialog
     * throws.
     */
    public void cancelTimersAndDialogs() {
        try {
            this.animating = false;
            if(this.turnTimer != null) {
                this.turnTimer.cancel();
            }

            if(this.gameDialog != null) {
                this.gameDialog.dismiss();
            }

            if(this.dealerSignalDialog != null) {
                this.dealerSignalDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
