package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.MainActivity;
import java.util.List;

import unnamed.AndroidVersion;
import unnamed.CardImages;
import unnamed.Dimens;
import unnamed.DensityUtils;
import unnamed.GameLog;
import unnamed.TypeChangeListener;
import unnamed.WaitDialog;

/**
 * Hosts the card table: the deck, covered hands for four players, ten views per suit, dealer and
 * turn markers and the level overlays. It also clicks and cancels the dialog.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public ImageView deckImage;

    public TypeChangeListener gameDialog;
    public WaitDialog dealerSignalDialog;

    // giocatoreMazziere views of the top, left and right players
    public View topDealerView;
    public View leftDealerView;
    public View rightDealerView;
    // toccaAlGiocatoreBottom
    public View bottomTurnView;

    public LinearLayout actionBarLayout;
    public TextView infoTextView;

    public FrameLayout leftLevelLayout;
    public FrameLayout rightLevelLayout;
    public FrameLayout topLevelLayout;
    public FrameLayout bottomLevelLayout;

    public RelativeLayout boardLayout;

    public CardView[] denariCardViews;
    public CardView[] coppeCardViews;
    public CardView[] spadeCardViews;
    public CardView[] bastoniCardViews;

    public ImageView[] topCoveredCards;
    public ImageView[] bottomCoveredCards;
    public ImageView[] leftCoveredCards;
    public ImageView[] rightCoveredCards;
    public ImageView[] boardCoveredCards;

    public String cardType;

    public BoardView boardView;

    /**
     * Rebuilds every card bitmap and repositions the table overlays for a new card style. A null,
     * blank or unchanged (after trimming) type returns at once, so repeated calls with the same
     * type do nothing.
     */
    public void changeTypeCard(String cardType) {
        try {
            if (cardType == null || cardType.trim().equals("")) {
                return;
            }
            if (cardType.trim().equals(this.cardType)) {
                return;
            }

            GameLog.log("BoardGameFragment changeTypeCard newTypeCard: " + cardType);
            // Stored before any view is touched, and the unchanged-type check above compares
            // against this trimmed value. If a later step throws, the next call with the same type
            // still returns early.
            this.cardType = cardType.trim();

            // Center the deck horizontally once it has been laid out
            ViewTreeObserver viewTreeObserver = deckImage.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Runs once: the listener removes itself on its first layout pass, when the deck's
                // measured width is known. The margin is measured against the full screen width,
                // not the parent, and the top lines up with board slot 0.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            getDeckImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) getDeckImage(BoardGameFragment.this).getLayoutParams()).leftMargin = (Dimens.screenWidth - getDeckImage(BoardGameFragment.this).getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) getDeckImage(BoardGameFragment.this).getLayoutParams()).topMargin = getBoardView(BoardGameFragment.this).slotY((byte) 0);

                            getDeckImage(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            GameLog.log("BoardGameFragment changeTypeCard carteCoperteTopPlayerImageView.length: " + topCoveredCards.length);
            GameLog.log("BoardGameFragment changeTypeCard carteCoperteBottomPlayerImageView.length: " + bottomCoveredCards.length);
            GameLog.log("BoardGameFragment changeTypeCard carteCoperteLeftPlayerImageView.length: " + leftCoveredCards.length);
            GameLog.log("BoardGameFragment changeTypeCard carteCoperteRightPlayerImageView.length: " + rightCoveredCards.length);
            GameLog.log("BoardGameFragment changeTypeCard carteCoperteBoardImageView.length: " + boardCoveredCards.length);

            GameLog.log("BoardGameFragment changeTypeCard denariImageView.length: " + denariCardViews.length);
            GameLog.log("BoardGameFragment changeTypeCard coppeImageView.length: " + coppeCardViews.length);
            GameLog.log("BoardGameFragment changeTypeCard spadeImageView.length: " + spadeCardViews.length);
            GameLog.log("BoardGameFragment changeTypeCard bastoniImageView.length: " + bastoniCardViews.length);

            // Assumes every hand array and every suit array holds at least ten views and the board
            // array at least four. A shorter array throws here, and the catch below skips the rest
            // of the method. All views are left INVISIBLE until the deal shows them.
            for (int i = 0; i < 10; i++) {
                topCoveredCards[i].setImageBitmap(CardImages.coverTop);
                topCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) topCoveredCards[i].getLayoutParams()).width = CardImages.coverTop.getWidth();
                ((RelativeLayout.LayoutParams) topCoveredCards[i].getLayoutParams()).height = CardImages.coverTop.getHeight();
                topCoveredCards[i].requestLayout();

                bottomCoveredCards[i].setImageBitmap(CardImages.coverBottom);
                bottomCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) bottomCoveredCards[i].getLayoutParams()).width = CardImages.coverBottom.getWidth();
                ((RelativeLayout.LayoutParams) bottomCoveredCards[i].getLayoutParams()).height = CardImages.coverBottom.getHeight();
                bottomCoveredCards[i].requestLayout();

                leftCoveredCards[i].setImageBitmap(CardImages.coverLeft);
                leftCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) leftCoveredCards[i].getLayoutParams()).width = CardImages.coverLeft.getWidth();
                ((RelativeLayout.LayoutParams) leftCoveredCards[i].getLayoutParams()).height = CardImages.coverLeft.getHeight();
                leftCoveredCards[i].requestLayout();

                rightCoveredCards[i].setImageBitmap(CardImages.coverRight);
                rightCoveredCards[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) rightCoveredCards[i].getLayoutParams()).width = CardImages.coverRight.getWidth();
                ((RelativeLayout.LayoutParams) rightCoveredCards[i].getLayoutParams()).height = CardImages.coverRight.getHeight();
                rightCoveredCards[i].requestLayout();

                if (i < 4) {
                    // covered cards on the board, moved at once to their slots
                    boardCoveredCards[i].setImageBitmap(CardImages.coverBottom);
                    boardCoveredCards[i].setVisibility(View.INVISIBLE);
                    ((RelativeLayout.LayoutParams) boardCoveredCards[i].getLayoutParams()).width = CardImages.coverBottom.getWidth();
                    ((RelativeLayout.LayoutParams) boardCoveredCards[i].getLayoutParams()).height = CardImages.coverBottom.getHeight();

                    // A zero-duration set moves each board card to its slot through the X/Y
                    // properties rather than through layout margins. Those properties keep their
                    // values across later layout passes.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(boardCoveredCards[i], View.X, boardView.slotX((byte) i));
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(boardCoveredCards[i], View.Y, boardView.slotY((byte) i));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0);
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.start();

                }

                // Ranks run from 1 to 10 (i + 1), each paired with a fixed per-suit seed value.
                // Each view is resized to its bitmap, so card sizes follow the chosen style.
                Bitmap denaro = CardImages.getBitmapCard((byte) 100, (byte) (i + 1), this.cardType);
                denariCardViews[i].setImageBitmap(denaro);
                denariCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) denariCardViews[i].getLayoutParams()).width = denaro.getWidth();
                ((RelativeLayout.LayoutParams) denariCardViews[i].getLayoutParams()).height = denaro.getHeight();
                denariCardViews[i].requestLayout();

                Bitmap coppe = CardImages.getBitmapCard((byte) 99, (byte) (i + 1), this.cardType);
                coppeCardViews[i].setImageBitmap(coppe);
                coppeCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) coppeCardViews[i].getLayoutParams()).width = coppe.getWidth();
                ((RelativeLayout.LayoutParams) coppeCardViews[i].getLayoutParams()).height = coppe.getHeight();
                coppeCardViews[i].requestLayout();

                Bitmap bastoni = CardImages.getBitmapCard((byte) 98, (byte) (i + 1), this.cardType);
                bastoniCardViews[i].setImageBitmap(bastoni);
                bastoniCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) bastoniCardViews[i].getLayoutParams()).width = bastoni.getWidth();
                ((RelativeLayout.LayoutParams) bastoniCardViews[i].getLayoutParams()).height = bastoni.getHeight();
                bastoniCardViews[i].requestLayout();

                Bitmap spade = CardImages.getBitmapCard((byte) 115, (byte) (i + 1), this.cardType);
                spadeCardViews[i].setImageBitmap(spade);
                spadeCardViews[i].setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) spadeCardViews[i].getLayoutParams()).width = spade.getWidth();
                ((RelativeLayout.LayoutParams) spadeCardViews[i].getLayoutParams()).height = spade.getHeight();
                spadeCardViews[i].requestLayout();
            }

            // giocatoreMazziereTopView
            int spacePrimaCartaVerticale = 0, spaceLeCarte = 0, spacePrimaCartaVerticaleTop = 0;
            // Worked example (screenWidth 1080, cardStep 30, version above 7.0): space = 300. Side
            // start = 1080/4 + (360-300)/2 = 300. Top start = 360 + 30 = 390. All of this is
            // integer division.
            spaceLeCarte = 10 * Dimens.cardStep;
            spacePrimaCartaVerticale = Dimens.screenWidth / (AndroidVersion.get() > 7.0 ? 4 : 3) + (Dimens.screenWidth / 3 - spaceLeCarte) / 2;
            spacePrimaCartaVerticaleTop = Dimens.screenWidth / 3 + (Dimens.screenWidth / 3 - spaceLeCarte) / 2;

            // the cards do not fit in a third of the screen width
            if (spaceLeCarte > Dimens.screenWidth / 3) {
                spaceLeCarte = Dimens.screenWidth / 3;
                spacePrimaCartaVerticale = Dimens.screenWidth / (AndroidVersion.get() > 7.0 ? 4 : 3);
                spacePrimaCartaVerticaleTop = Dimens.screenWidth / 3;
            }

            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spacePrimaCartaVerticaleTop: " + spacePrimaCartaVerticaleTop);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spazioPerLeCarte: " + spaceLeCarte);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView spacePrimaCartaVerticale: " + spacePrimaCartaVerticale);

            ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).leftMargin = spacePrimaCartaVerticaleTop - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).topMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).height = (Dimens.scaledCardHeight / 3) + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).width = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + spaceLeCarte;

            this.topDealerView.requestLayout();

            // Final copies are needed because the listeners below capture them.
            final int topFirstCard = spacePrimaCartaVerticaleTop;
            final int cardsSpace = spaceLeCarte;
            final int sideFirstCard = spacePrimaCartaVerticale;

            // The width is captured now. The listener acts only once the measured width differs
            // from this value, and only then does it remove itself. If the width never changes,
            // the overlay is never moved and the listener stays registered.
            final int width = this.topLevelLayout.getWidth();
            ViewTreeObserver viewTreeObserver3 = this.topLevelLayout.getViewTreeObserver();
            if (viewTreeObserver3.isAlive()) {
                viewTreeObserver3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (getTopLevelLayout(BoardGameFragment.this).getWidth() != width) {
                                getTopLevelLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getTopLevelLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = topFirstCard + cardsSpace + Dimens.slotMargin - getTopLevelLayout(BoardGameFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams) getTopLevelLayout(BoardGameFragment.this).getLayoutParams()).topMargin = (Dimens.topOffset + 3);

                                getTopLevelLayout(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView heightScaledCardInPixel: " + Dimens.scaledCardHeight);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView widthScaledCardInPixel: " + Dimens.scaledCardWidth);

            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView leftMargin: " + ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).leftMargin);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView topMargin: " + ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).topMargin);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView height: " + ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).height);
            GameLog.log("------------------------> BoardGameFragment changeTypeCard giocatoreMazziereTopView width: " + ((RelativeLayout.LayoutParams) this.topDealerView.getLayoutParams()).width);

            ((RelativeLayout.LayoutParams) this.rightDealerView.getLayoutParams()).leftMargin = Dimens.screenWidth - Dimens.scaledCardHeight / 3 - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.rightDealerView.getLayoutParams()).topMargin = spacePrimaCartaVerticale - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.rightDealerView.getLayoutParams()).width = Dimens.scaledCardHeight / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.rightDealerView.getLayoutParams()).height = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext())) + spaceLeCarte;
            this.rightDealerView.requestLayout();

            final int width2 = this.rightLevelLayout.getWidth();
            ViewTreeObserver viewTreeObserver2 = this.rightLevelLayout.getViewTreeObserver();
            if (viewTreeObserver2.isAlive()) {
                viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Same width-change gate as the top overlay.
                            if (getRightLevelLayout(BoardGameFragment.this).getWidth() != width2) {
                                getRightLevelLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getRightLevelLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = Dimens.screenWidth - Dimens.slotMargin - Dimens.sideMargin - getRightLevelLayout(BoardGameFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams) getRightLevelLayout(BoardGameFragment.this).getLayoutParams()).topMargin = sideFirstCard - Dimens.slotMargin;
                                getRightLevelLayout(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            ((RelativeLayout.LayoutParams) this.leftDealerView.getLayoutParams()).leftMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.leftDealerView.getLayoutParams()).topMargin = spacePrimaCartaVerticale - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.leftDealerView.getLayoutParams()).width = Dimens.scaledCardHeight / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getContext()));
            ((RelativeLayout.LayoutParams) this.leftDealerView.getLayoutParams()).height = spaceLeCarte + Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getContext()));
            this.leftDealerView.requestLayout();

            final int width3 = this.leftLevelLayout.getWidth();
            ViewTreeObserver viewTreeObserver4 = this.leftLevelLayout.getViewTreeObserver();
            if (viewTreeObserver4.isAlive()) {
                viewTreeObserver4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Same width-change gate as the top overlay.
                            if (getLeftLevelLayout(BoardGameFragment.this).getWidth() != width3) {
                                getLeftLevelLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) getLeftLevelLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = Dimens.sideMargin + Dimens.slotMargin;
                                ((RelativeLayout.LayoutParams) getLeftLevelLayout(BoardGameFragment.this).getLayoutParams()).topMargin = sideFirstCard - Dimens.slotMargin;
                                getLeftLevelLayout(BoardGameFragment.this).requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            final int width4 = this.bottomLevelLayout.getWidth();
            ViewTreeObserver viewTreeObserver5 = this.bottomLevelLayout.getViewTreeObserver();
            if (viewTreeObserver5.isAlive()) {
                viewTreeObserver5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Same width-change gate as the top overlay. The height read below is
                            // only meaningful once the overlay has been laid out.
                            if (getBottomLevelLayout(BoardGameFragment.this).getWidth() != width4) {
                                getBottomLevelLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                GameLog.log("BoardGameFragment livelloBottomPlayerBoardGameFrameLayout.getHeight(): " + getBottomLevelLayout(BoardGameFragment.this).getHeight());

                                ((RelativeLayout.LayoutParams) getBottomLevelLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = Dimens.screenWidth - Dimens.slotMargin - Dimens.sideMargin - getBottomLevelLayout(BoardGameFragment.this).getWidth();
                                // one row of cards on the table up to five cards, two rows otherwise
                                ((RelativeLayout.LayoutParams) getBottomLevelLayout(BoardGameFragment.this).getLayoutParams()).topMargin = (Dimens.screenHeight - ((getCardsOnTable(BoardGameFragment.this) != null && getCardsOnTable(BoardGameFragment.this).size() <= 5) ? Dimens.scaledCardHeight : (Dimens.scaledCardHeight * 2)) - 3 - Dimens.verticalGap - getBottomLevelLayout(
                                        BoardGameFragment.this).getHeight());
                                getBottomLevelLayout(BoardGameFragment.this).requestLayout();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Effectively final, so it can be captured by the action bar listener below.
            // Reassigning it would break that capture at compile time. It leaves room for two card
            // rows and two side margins at the bottom.
            int GAME_BOTTOM_OVERLAYS_TOP_MARGIN = Dimens.screenHeight - Dimens.scaledCardHeight * 2 - Dimens.sideMargin * 2;
            ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).leftMargin = (Dimens.screenWidth - Dimens.scaledCardWidth * 3) / 2;
            ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).width = Dimens.scaledCardWidth * 3;
            ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).topMargin = GAME_BOTTOM_OVERLAYS_TOP_MARGIN;
            this.bottomTurnView.requestLayout();

            GameLog.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom leftMargin: " + ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).leftMargin);
            GameLog.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom width: " + ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).width);
            GameLog.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment changeTypeCard toccaAlGiocatoreBottom topMargin: " + ((RelativeLayout.LayoutParams) this.bottomTurnView.getLayoutParams()).topMargin);

            // Layout listener to get width, height value
            ViewTreeObserver viewTreeObserver3000 = actionBarLayout.getViewTreeObserver();
            if (viewTreeObserver3000.isAlive()) {
                // Runs once on the next layout, when the action bar's size is known. It is centred
                // and placed above the turn marker by its own height plus half the vertical gap.
                viewTreeObserver3000.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            getActionBarLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) getActionBarLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = (Dimens.screenWidth - getActionBarLayout(BoardGameFragment.this).getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) getActionBarLayout(BoardGameFragment.this).getLayoutParams()).topMargin = GAME_BOTTOM_OVERLAYS_TOP_MARGIN - getActionBarLayout(BoardGameFragment.this).getHeight() - Dimens.verticalGap / 2;
                            getActionBarLayout(BoardGameFragment.this).requestLayout();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The board, the open dialogs and the start text are refreshed last, after the new
            // cardType is stored, so they read the new style.
            if (this.boardView != null) {
                this.boardView.updateLayout();
            }

            if (this.gameDialog != null) {
                this.gameDialog.changeCardType(this.cardType);
            }

            if (this.dealerSignalDialog != null) {
                this.dealerSignalDialog.setCardType(this.cardType);
            }
            showMultiplayerStartText();

        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGameFragment changeTypeCard");
            e.printStackTrace();
        }
    }

    /**
     * Delays the play by 300 ms, or 3 ms when moveTo is 2. The interval equals the duration, so
     * onTick does no work and only onFinish matters. CountDownTimer delivers its callbacks on the
     * creating thread's Looper.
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
                        // Several possible takes with no choice made means the player must pick
                        // one. One take with no choice, or a null or empty list, falls through to
                        // a play without taking.
                        if (takenCards != null && takenCards.size() > 1 && playRequest.getSelectedIndex() < 0) {
                            chooseTake(BoardGameFragment.this, playRequest);

                        } else if (takenCards != null && takenCards.size() > 0 && playRequest.getSelectedIndex() >= 0) {

                            takeCards(playRequest);

                        } else {
                            playWithoutTaking(BoardGameFragment.this, playRequest);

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
     * With reveal set, this flips the dealt card face-up on the deck view: scale X goes from 0 to
     * 1 over 250 ms, with a sound at the start, and then the card slides. Without reveal, it
     * finishes the deal of one card. Synchronized, so concurrent deal steps on this fragment run
     * one at a time.
     */
    public final synchronized void dealCardAnimation(boolean reveal, final ImageView mazzoImageView, final CardView cardImageView, final byte playedSlot) {
        try {
            if (reveal) {
                // Distributed card
                mazzoImageView.setImageBitmap(CardImages.getBitmapCard(cardImageView.getSeed(), cardImageView.getSymbol(), cardType));

                // Rotate Card
                ObjectAnimator animator = ObjectAnimator.ofFloat(mazzoImageView, View.SCALE_X, 0.0f, 1.0f);
                animator.setDuration(250L);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        try {
                            if (getSoundPlayer(BoardGameFragment.this) != null) {
                                getSoundPlayer(BoardGameFragment.this).playSound(29);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android also calls onAnimationEnd after a cancel, so the slide starts
                        // even if the flip is cancelled.
                        startCardSlide(BoardGameFragment.this, false, mazzoImageView, cardImageView, playedSlot);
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
                // The deck view is hidden and reset to the cover image so it can be reused for the
                // next card. The real card view is shown in its place.
                mazzoImageView.setVisibility(View.GONE);
                mazzoImageView.setImageBitmap(CardImages.coverTop);

                cardImageView.setVisibility(View.VISIBLE);
                // Raises the card above its siblings so later-dealt cards overlap earlier ones.
                boardLayout.bringChildToFront(cardImageView);

                // Each completed card lowers the distribution counter once. Calling this branch
                // twice for the same card would count it twice.
                this.decrementDistributionCounter("dealCardAnimationListener");

            }
        } catch (Exception exception) {
            Log.e("Scopone", "Exception BoardGameFragment dealCardAnimationListener");
            exception.printStackTrace();
        }
    }
}
