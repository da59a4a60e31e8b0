package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.google.android.gms.common.images.ImageManager;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DistributionCardFragment extends Fragment {
    /**
     * Length of the strip that a fanned hand covers, set to a third of screenWidth by layoutBoard
     * and layoutStaticCards. With screenWidth 1080 it is 360, so a top or bottom hand starts at X
     * (1080 - 360) / 2 = 360, and a side hand runs from cardRowY down over 360 pixels.
     */
    public int cardAreaWidth;
    /**
     * Step between neighbouring cards of a fanned hand. It is used along X for the top and bottom
     * hands and along Y for the side hands. It is (cardAreaWidth - cardWidth) / (cardsPerPlayer -
     * 1), so the last card ends at the strip's far edge. With 360, cardWidth 150 and ten cards it
     * is 210 / 9 = 23 after integer division, so the cards overlap. cardsPerPlayer must be above 1
     * for this division.
     */
    public int cardSpacingX;
    /**
     * Y at which the side hands, the side landing spots and the four bank slots begin. The formula
     * is explained where layoutStaticCards sets it.
     */
    public int cardRowY;
    public int thirdWidth;
    /**
     * Seat code of the dealer: 0 top, 1 left, 2 bottom, 3 right. These are the same codes that the
     * photo, level, hand and flight methods switch on. It is read from the MAZZIERE argument with
     * 2 as default and is overwritten by each distributeCards call.
     */
    public byte dealerPosition;
    public SquareProgressBar topPlayerBar;
    public SquareProgressBar leftPlayerBar;
    public SquareProgressBar bottomPlayerBar;
    public SquareProgressBar rightPlayerBar;
    public CustomTextView topNameView;
    public CustomTextView leftNameView;
    public CustomTextView rightNameView;
    public CustomTextView bottomNameView;
    public CustomTextView gameModeView;
    public PlayerCardToast playerCardToast;
    public TextView leftLevelText;
    public TextView rightLevelText;
    public TextView topLevelText;
    public TextView bottomLevelText;
    public FrameLayout leftLevelFrame;
    public FrameLayout rightLevelFrame;
    public FrameLayout topLevelFrame;
    public FrameLayout bottomLevelFrame;
    /**
     * The host activity, cast in onAttach. It receives onAction(28) when each card move starts and
     * onAction(21) when the dealer's hand is done. Every use is guarded by a null check.
     */
    public DialogListener activityListener;
    public RelativeLayout boardLayout;
    /**
     * The 40 face-down hand views, in fixed blocks of ten: 0-9 top, 10-19 bottom, 20-29 left,
     * 30-39 right. The block starts 0, 10, 20 and 30 are hard-coded in animatePlayerCards,
     * animateReorderBottomCards and both layout loops, so the list order must not change.
     */
    public List cardViews;
    /**
     * The first of four bank-slot views placed in one row at cardRowY. animateCardToBank reveals
     * centerFlyingCard for slot 4, rightFlyingCard for 3, bottomFlyingCard for 2 and topFlyingCard
     * for any other value. Their X positions run left to right in that same order, each one
     * cardWidth + 3 further on.
     */
    public ImageView centerFlyingCard;
    public ImageView rightFlyingCard;
    public ImageView bottomFlyingCard;
    public ImageView topFlyingCard;
    /**
     * These animator fields are overwritten by every new move. Each AnimatorSet is started as soon
     * as it is built, so the fields only hold the most recently created objects. Earlier
     * animations keep running through their own listeners.
     */
    public ObjectAnimator xAnimator;
    public ObjectAnimator yAnimator;
    public ObjectAnimator rotationAnimator;
    public AnimatorSet animatorSet;
    /**
     * The cards dealt from the dealer's seat. They are taken in order through ++flyingCardIndex. A
     * ten-card deal uses indices 0 to 3, one flight per seat. A nine-card deal uses all eight,
     * because after the four seat flights, indices 4 to 7 go to the bank slots.
     */
    public ImageView[] flyingCards = new ImageView[8];
    /**
     * Extra pixels added past a screen edge so that parked or departing cards end fully off
     * screen. An example is Y = -cardHeight - cardGap for the top hand.
     */
    public int cardGap = 10;
    /**
     * Number of hand-card move ends still expected for the seat being dealt last. It is set to
     * cardsPerPlayer by animatePlayerCards and animateReorderBottomCards. It only counts down when
     * those were called with true, and reaching 0 triggers onAction(21).
     */
    public int counterAnimazioneCarteGiocatore = 0;
    /**
     * Shared countdown with two uses. During a flight to a seat it is 1, and the seat's decrement
     * method takes it to 0 to move on. During the bank phase it holds the slot number, going 4, 3,
     * 2, 1. It is also read back in animateCardToBank's end handler to choose which slot view to
     * show.
     */
    public int pending = 0;
    /**
     * Cards in each hand, from the CARTE_PER_GIOCATORE argument (default 10) or distributeCards.
     * The deal branches on 10 and 9. A nine-card deal adds the bank phase and shows only nine
     * bottom cards.
     */
    public int cardsPerPlayer = 10;
    /**
     * Index of the flying card most recently used. Starting at -1 makes the first
     * ++flyingCardIndex yield 0, and distributeCards resets it before every deal.
     */
    public int flyingCardIndex = -1;
    /**
     * The AnimationSettings singleton, captured when the fragment is built. Its getDuration() sets
     * the length of every timed move, and distributeCards calls reset() on the same singleton
     * before each deal.
     */
    public AnimationSettings animationSettings = AnimationSettings.getInstance();

    /**
     * The static getters, the setter and the run* forwarders below let the anonymous listeners in
     * this class reach its fields and private methods through DistributionCardFragment.this. Each
     * one only reads, writes or forwards, with no checks of its own.
     */
    public static ImageView getCenterFlyingCard(final DistributionCardFragment fragment) {
        return fragment.centerFlyingCard;
    }

    public static ImageView getTopFlyingCard(final DistributionCardFragment fragment) {
        return fragment.topFlyingCard;
    }

    public static ImageView getRightFlyingCard(final DistributionCardFragment fragment) {
        return fragment.rightFlyingCard;
    }

    public static ImageView getBottomFlyingCard(final DistributionCardFragment fragment) {
        return fragment.bottomFlyingCard;
    }

    public static int getPendingAnimations(final DistributionCardFragment fragment) {
        return fragment.pending;
    }

    public static RelativeLayout getBoardLayout(final DistributionCardFragment fragment) {
        return fragment.boardLayout;
    }

    public static PlayerCardToast getPlayerCardToast(final DistributionCardFragment fragment) {
        return fragment.playerCardToast;
    }

    public static DialogListener getActivityListener(final DistributionCardFragment fragment) {
        return fragment.activityListener;
    }

    public static FrameLayout getLeftLevelFrame(final DistributionCardFragment fragment) {
        return fragment.leftLevelFrame;
    }

    public static FrameLayout getRightLevelFrame(final DistributionCardFragment fragment) {
        return fragment.rightLevelFrame;
    }

    public static FrameLayout getTopLevelFrame(final DistributionCardFragment fragment) {
        return fragment.topLevelFrame;
    }

    public static CustomTextView getGameModeView(final DistributionCardFragment fragment) {
        return fragment.gameModeView;
    }

    public static CustomTextView getBottomNameView(final DistributionCardFragment fragment) {
        return fragment.bottomNameView;
    }

    public static SquareProgressBar getBottomPlayerBar(final DistributionCardFragment fragment) {
        return fragment.bottomPlayerBar;
    }

    public static SquareProgressBar getLeftPlayerBar(final DistributionCardFragment fragment) {
        return fragment.leftPlayerBar;
    }

    public static SquareProgressBar getRightPlayerBar(final DistributionCardFragment fragment) {
        return fragment.rightPlayerBar;
    }

    public static SquareProgressBar getTopPlayerBar(final DistributionCardFragment fragment) {
        return fragment.topPlayerBar;
    }

    public static void setPlayerCardToast(final DistributionCardFragment fragment, final PlayerCardToast playerCardToast) {
        fragment.playerCardToast = playerCardToast;
    }

    /**
     * The four seat forwarders and this bank forwarder are what the flight end handlers call. They
     * keep the deal chain moving from one animation to the next.
     */
    public static void runDecrementBankCounter(final DistributionCardFragment fragment) {
        fragment.decrementBankAnimationCounter();
    }

    public static void runDecrementPlayerCounter(final DistributionCardFragment fragment, final String source) {
        fragment.decrementPlayerAnimationCounter(source);
    }

    public static void runDecrementBottomCounter(final DistributionCardFragment fragment) {
        fragment.decrementBottomPlayerCounter();
    }

    public static void runDecrementLeftCounter(final DistributionCardFragment fragment) {
        fragment.decrementLeftPlayerCounter();
    }

    public static void runDecrementRightCounter(final DistributionCardFragment fragment) {
        fragment.decrementRightPlayerCounter();
    }

    public static void runDecrementTopCounter(final DistributionCardFragment fragment) {
        fragment.decrementTopPlayerCounter();
    }

    /**
     * Called from the star image's layout listener in onCreateView once
     * BoardGraphicManager.starWidth and starHeight have been measured. The level frame can then be
     * placed using the real star size.
     */
    public static void runMoveBottomLevelFrame(final DistributionCardFragment fragment) {
        fragment.moveBottomLevelFrame();
    }

    /**
     * Places the bottom level frame next to the bottom photo. The bottom photo sits at X
     * screenWidth - photoSize - margin, so subtracting starWidth puts a star-wide frame right
     * against the photo's left edge. Y is screenHeight - 2 × rowHeight - starHeight. Before the
     * star has been measured, the static star sizes hold whatever they held already.
     */
    private void moveBottomLevelFrame() {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.bottomLevelFrame, "X", (float) (BoardGraphicManager.screenWidth - BoardGraphicManager.photoSize - BoardGraphicManager.margin - BoardGraphicManager.starWidth));
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.bottomLevelFrame, "Y", (float) (BoardGraphicManager.screenHeight - 2 * BoardGraphicManager.rowHeight - BoardGraphicManager.starHeight));
        final AnimatorSet set = new AnimatorSet();
        // A duration of 0 makes the set jump to its end values on the first frame instead of
        // sliding. The frame is placed through the X and Y properties, not through layout margins.
        set.setDuration(0L);
        set.playTogether(new Animator[]{objectAnimator, objectAnimator2});
        set.start();
    }

    /**
     * Shows the match text only when the state flag inizio_partita_multiplayer is true, and
     * centres it once it has been measured. Otherwise it clears and hides the label. It is called
     * from onCreateView, layoutBoard and distributeCards. Any exception is printed and the method
     * returns.
     */
    private void updateGameModeLabel() {
        try {
            if (this.gameModeView == null) {
                return;
            }
            if (StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                this.gameModeView.setText(GoogleGameManager.getInstance().getMatchInfoText().trim());
                this.gameModeView.setVisibility(0);
                // This is the width before the new text has been laid out. The listener below
                // waits until the measured width differs from it, so it runs on the layout pass
                // that has sized the new text.
                final int width = this.gameModeView.getWidth();
                final ViewTreeObserver viewTreeObserver = this.gameModeView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            Logger.debug("DistributionCardFragment managerPosizioneModalitaDiGiocoLabel listener width text: " + DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getWidth());
                            Logger.debug("DistributionCardFragment managerPosizioneModalitaDiGiocoLabel listener height text: " + DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getHeight());
                            // If the width never changes from the captured value, the listener
                            // stays attached and the margins stay as they were. Once it does
                            // change, the listener removes itself and sets leftMargin to
                            // (screenWidth - width) / 2; for example screenWidth 1080 and width
                            // 400 give 340. It sets topMargin from the cardRowY formula minus
                            // rowHeight / 6, plus two rowHeights, plus the label's own height.
                            if (DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getWidth() != width) {
                                DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth - DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getWidth()) / 2;
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3) - BoardGraphicManager.rowHeight / 6 + 2 * BoardGraphicManager.rowHeight + DistributionCardFragment.getGameModeView(DistributionCardFragment.this).getHeight();
                                DistributionCardFragment.getGameModeView(DistributionCardFragment.this).requestLayout();
                            }
                        }
                    });
                }
            }
            else {
                // Visibility 4 is View.INVISIBLE, so the empty label keeps its space in the
                // layout. Visibility 8, used elsewhere in this class, is GONE and removes the
                // space.
                this.gameModeView.setText((CharSequence)"");
                this.gameModeView.setVisibility(4);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flies view, one of the dealer's cards, onto bank slot n, with n from 4 down to 1. It also
     * sets pending to n. When the flight ends, the card is hidden, the matching slot view is shown
     * and decrementBankAnimationCounter starts the next slot. After slot 1, that method moves the
     * dealer's own hand in instead.
     */
    public final void animateCardToBank(final int n, final ImageView view) {
        try {
            // The end handler reads pending back to pick the slot view. Nothing lowers pending
            // until that handler calls runDecrementBankCounter, so it still equals n when it is
            // read.
            this.pending = n;
            ImageView imageView;
            // n 4 picks the leftmost slot, 3 the next, 2 the third, and every other value the
            // fourth. The slot's current layout margins become the flight's target.
            switch (n) {
                case 4: {
                    imageView = this.centerFlyingCard;
                    break;
                }
                case 3: {
                    imageView = this.rightFlyingCard;
                    break;
                }
                case 2: {
                    imageView = this.bottomFlyingCard;
                    break;
                }
                default: {
                    imageView = this.topFlyingCard;
                    break;
                }
            }
            // This is half the difference between the card's long and short sides, used below to
            // shift a side dealer's card. It assumes cardHeight is the larger of the two.
            final int n2 = (BoardGraphicManager.cardHeight - BoardGraphicManager.cardWidth) / 2;
            final int n3 = ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).leftMargin;
            // a card dealt by a side player is rotated, so its position is shifted by half the size difference
            final int n5 = n3 - ((this.dealerPosition != 2 && this.dealerPosition != 0) ? n2 : 0);
            // Example: with cardHeight 210 and cardWidth 150, n2 is 30. For a left or right
            // dealer, a slot whose margins are (235, 270) gives target X 205 and Y 300. For a top
            // or bottom dealer the target is the slot margins unchanged.
            final int n6 = ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).topMargin + ((this.dealerPosition == 2 || this.dealerPosition == 0) ? 0 : n2);
            float n4;
            // Top and bottom dealers target rotation 360. Left dealers target -90 and right
            // dealers target 90, a quarter turn in opposite directions. Each ObjectAnimator here
            // is given only an end value, so it starts from the view's current rotation.
            if (this.dealerPosition == 2 || this.dealerPosition == 0) {
                n4 = 360.0f;
            }
            else if (this.dealerPosition == 1) {
                n4 = -90.0f;
            }
            else {
                n4 = 90.0f;
            }
            (this.rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[] { n4 })).setStartDelay(100L);
            this.xAnimator = ObjectAnimator.ofFloat(view, "X", new float[] { n5 });
            this.yAnimator = ObjectAnimator.ofFloat(view, "Y", new float[] { n6 });
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.animationSettings.getDuration());
            this.animatorSet.playTogether(new Animator[] { this.rotationAnimator, this.xAnimator, this.yAnimator });
            this.animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(final Animator animator) {
                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    try {
                        if (view != null) {
                            view.clearAnimation();
                        }
                        // If the card is already hidden, the handler stops here. No slot view is
                        // shown and the bank countdown does not advance, so the chain pauses at
                        // this slot.
                        if (view != null && view.getVisibility() != 0) {
                            return;
                        }
                        if (view != null) {
                            view.setVisibility(4);
                        }
                        ImageView imageView;
                        // Uses the same slot mapping as at the start of this method, read through
                        // the pending accessor. The slot view becomes visible where the flown card
                        // has just been hidden.
                        switch (DistributionCardFragment.getPendingAnimations(DistributionCardFragment.this)) {
                            case 4: {
                                imageView = DistributionCardFragment.getCenterFlyingCard(DistributionCardFragment.this);
                                break;
                            }
                            case 3: {
                                imageView = DistributionCardFragment.getRightFlyingCard(DistributionCardFragment.this);
                                break;
                            }
                            case 2: {
                                imageView = DistributionCardFragment.getBottomFlyingCard(DistributionCardFragment.this);
                                break;
                            }
                            default: {
                                imageView = DistributionCardFragment.getTopFlyingCard(DistributionCardFragment.this);
                                break;
                            }
                        }
                        if (imageView != null) {
                            imageView.setVisibility(0);
                        }
                        // This step must come last. It lowers pending and may start the next
                        // flight immediately, which would overwrite pending before the lookup
                        // above.
                        DistributionCardFragment.runDecrementBankCounter(DistributionCardFragment.this);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    try {
                        // Code 28 goes to the host on the start of every card move in this class,
                        // including each of the ten per-card moves when a hand is moved in.
                        if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                            DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.animatorSet.start();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCartaPerILBanco");
            ex.printStackTrace();
        }
    }

    /**
     * Moves a seat's hand cards from their parked spots off screen to the edge spots where they
     * peek into view. When b2 is true, each card's end also counts down
     * counterAnimazioneCarteGiocatore, which fires onAction(21) at 0. The seat flights pass false
     * for seats dealt before the dealer. The dealer's hand is passed true, so the deal ends with
     * the last card of that hand.
     */
    public final synchronized void animatePlayerCards(final byte b, final boolean b2) {
        try {
            Logger.debug("DistributionCardFragment animazioneCarteGiocatore isSmazzataDaIniziare? " + StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed());
            Logger.debug("DistributionCardFragment animazioneCarteGiocatore posizioneGiocatore " + SeatUtils.positionName(b));
            // The bottom seat lays its hand out in rows instead of a fan, so it goes to
            // animateReorderBottomCards with the same flag.
            if (b == 2) {
                this.animateReorderBottomCards(b2);
                return;
            }
            int n = 0;
            int n2 = 0;
            // These are block offsets into cardViews: top 0, left 20, right 30. The loop takes
            // cardsPerPlayer cards from that offset, so a nine-card hand leaves the tenth view of
            // the block parked.
            switch (b) {
                case 1: {
                    n2 = 20;
                    break;
                }
                case 2: {
                    n2 = 10;
                    break;
                }
                case 0: {
                    n2 = 0;
                    break;
                }
                case 3: {
                    n2 = 30;
                    break;
                }
            }
            final int n3 = n2 + this.cardsPerPlayer;
            // The counter is reset even when b2 is false. In that case nothing counts it down, and
            // the dealer's later call sets it again before counting.
            this.counterAnimazioneCarteGiocatore = this.cardsPerPlayer;
            // n is the card's place within the hand, from 0 up to cardsPerPlayer - 1. It sets each
            // card's step along the fan, while i picks the view.
            for (int i = n2; i < n3; ++i, ++n) {
                final ImageView imageView = (ImageView)this.cardViews.get(i);
                int n4 = 0;
                int n5 = 0;
                // Top cards end at Y -(2 × cardHeight) / 3, so only their lower third shows. With
                // cardHeight 210 that is Y -140, with 70 pixels visible. X follows the same fan as
                // the parked top row.
                if (b == 0) {
                    n4 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * n;
                    n5 = -(BoardGraphicManager.cardHeight * 2) / 3;
                }
                else if (b == 2) {
                    n4 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * n;
                    n5 = BoardGraphicManager.screenHeight - BoardGraphicManager.cardHeight / 3;
                }
                else if (b == 1) {
                    n4 = -(BoardGraphicManager.cardHeight * 2) / 3;
                    n5 = this.cardRowY + this.cardSpacingX * n;
                }
                else if (b == 3) {
                    n4 = BoardGraphicManager.screenWidth - BoardGraphicManager.cardHeight / 3;
                    n5 = this.cardRowY + this.cardSpacingX * n;
                }
                // Only the target values are given, so each card slides from wherever it is now,
                // normally its parked off-screen spot.
                this.xAnimator = ObjectAnimator.ofFloat(imageView, "X", new float[] { n4 });
                this.yAnimator = ObjectAnimator.ofFloat(imageView, "Y", new float[] { n5 });
                this.animatorSet = new AnimatorSet();
                this.animatorSet.setDuration(this.animationSettings.getDuration());
                this.animatorSet.playTogether(new Animator[] { this.xAnimator, this.yAnimator });
                this.animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(final Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        try {
                            if (b2) {
                                DistributionCardFragment.runDecrementPlayerCounter(DistributionCardFragment.this, "animazioneCarteGiocatore listener posizioneGiocatore " + SeatUtils.positionName(b));
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(final Animator animator) {
                        try {
                            if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                                DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Bringing each card to the front in loop order stacks later cards over earlier
                // ones. The fan then overlaps in hand order.
                this.boardLayout.bringChildToFront(imageView);
                imageView.setVisibility(0);
                this.animatorSet.start();
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCarteGiocatore");
            ex.printStackTrace();
        }
    }

    /**
     * Flies one dealer card past the bottom edge toward the bottom seat. It then hides the card
     * and calls decrementBottomPlayerCounter, which moves the bottom hand in or handles the dealer
     * case. The other three flight methods follow the same pattern with their own target and
     * decrement method.
     */
    public final void animateCardToBottomPlayer(final ImageView imageView) {
        try {
            // X centres the card horizontally. With screenWidth 1080 and cardWidth 150 that is
            // 465. Y is screenHeight + cardHeight + cardGap, below the screen.
            final int n = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
            final int n2 = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + this.cardGap;
            // Unlike the bank flight, the rotation here is given an explicit start of 0, so the
            // card always makes one full turn, beginning 100 ms after the slide.
            this.rotationAnimator = ObjectAnimator.ofFloat((Object)imageView, "rotation", new float[] { 0.0f, 360.0f });
            this.rotationAnimator.setStartDelay(100L);
            this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n });
            final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n2 });
            // pending is set to 1 before starting, so the matching decrement method takes it to
            // exactly 0 and moves the deal on. A second end without a new flight would not reach 0
            // again.
            this.pending = 1;
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.animationSettings.getDuration());
            this.animatorSet.playTogether(new Animator[] { this.rotationAnimator, this.xAnimator, ofFloat });
            this.animatorSet.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                public void onAnimationCancel(final Animator animator) {
                }

                public void onAnimationEnd(final Animator animator) {
                    try {
                        if (imageView != null) {
                            imageView.setVisibility(4);
                        }
                        DistributionCardFragment.runDecrementBottomCounter(DistributionCardFragment.this);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationRepeat(final Animator animator) {
                }

                public void onAnimationStart(final Animator animator) {
                    try {
                        if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                            DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.animatorSet.start();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCartePerILGiocatoreBottom");
            ex.printStackTrace();
        }
    }

    /**
     * Flies one dealer card off the left edge, then hides it and calls decrementLeftPlayerCounter.
     */
    public final void animateCardToLeftPlayer(final ImageView imageView) {
        try {
            final int n = -BoardGraphicManager.cardHeight - this.cardGap;
            // (cardAreaWidth - cardHeight) / 2 centres a span of cardHeight inside the strip the
            // left hand fills below cardRowY. With 360 and 210 the offset is 75, so for cardRowY
            // 360 the target Y is 435.
            final int n2 = this.cardRowY + (this.cardAreaWidth - BoardGraphicManager.cardHeight) / 2;
            this.rotationAnimator = ObjectAnimator.ofFloat((Object)imageView, "rotation", new float[] { 0.0f, 360.0f });
            this.rotationAnimator.setStartDelay(100L);
            this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n });
            this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n2 });
            this.pending = 1;
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.animationSettings.getDuration());
            this.animatorSet.playTogether(new Animator[] { this.rotationAnimator, this.xAnimator, this.yAnimator });
            this.animatorSet.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                public void onAnimationCancel(final Animator animator) {
                }

                public void onAnimationEnd(final Animator animator) {
                    try {
                        if (imageView != null) {
                            imageView.setVisibility(4);
                        }
                        DistributionCardFragment.runDecrementLeftCounter(DistributionCardFragment.this);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationRepeat(final Animator animator) {
                }

                public void onAnimationStart(final Animator animator) {
                    try {
                        if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                            DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.animatorSet.start();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCartePerILGiocatoreLeft");
            ex.printStackTrace();
        }
    }

    /**
     * Flies one dealer card off the right edge, at X screenWidth + cardHeight + cardGap, with the
     * same Y as the left flight. It then hides the card and calls decrementRightPlayerCounter.
     */
    public final void animateCardToRightPlayer(final ImageView imageView) {
        try {
            final int n = BoardGraphicManager.screenWidth + BoardGraphicManager.cardHeight + this.cardGap;
            final int n2 = this.cardRowY + (this.cardAreaWidth - BoardGraphicManager.cardHeight) / 2;
            this.rotationAnimator = ObjectAnimator.ofFloat((Object)imageView, "rotation", new float[] { 0.0f, 360.0f });
            this.rotationAnimator.setStartDelay(100L);
            this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n });
            this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n2 });
            this.pending = 1;
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.animationSettings.getDuration());
            this.animatorSet.playTogether(new Animator[] { this.rotationAnimator, this.xAnimator, this.yAnimator });
            this.animatorSet.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                public void onAnimationCancel(final Animator animator) {
                }

                public void onAnimationEnd(final Animator animator) {
                    try {
                        if (imageView != null) {
                            imageView.setVisibility(4);
                        }
                        DistributionCardFragment.runDecrementRightCounter(DistributionCardFragment.this);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationRepeat(final Animator animator) {
                }

                public void onAnimationStart(final Animator animator) {
                    try {
                        if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                            DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.animatorSet.start();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCartePerILGiocatoreRight");
            ex.printStackTrace();
        }
    }

    /**
     * Flies one dealer card above the top edge, centred in X, then hides it and calls
     * decrementTopPlayerCounter. Like the other seat decrement methods, that method may start the
     * next flight.
     */
    public final synchronized void animateCardToTopPlayer(final ImageView imageView) {
        try {
            final int n = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
            final int n2 = -BoardGraphicManager.cardHeight - this.cardGap;
            this.rotationAnimator = ObjectAnimator.ofFloat((Object)imageView, "rotation", new float[] { 0.0f, 360.0f });
            this.rotationAnimator.setStartDelay(100L);
            this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n });
            this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n2 });
            this.pending = 1;
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.animationSettings.getDuration());
            this.animatorSet.playTogether(new Animator[] { this.rotationAnimator, this.xAnimator, this.yAnimator });
            this.animatorSet.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                public void onAnimationCancel(final Animator animator) {
                }

                public void onAnimationEnd(final Animator animator) {
                    try {
                        if (imageView != null) {
                            imageView.setVisibility(4);
                        }
                        DistributionCardFragment.runDecrementTopCounter(DistributionCardFragment.this);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationRepeat(final Animator animator) {
                }

                public void onAnimationStart(final Animator animator) {
                    try {
                        if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                            DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.animatorSet.start();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneCartePerILGiocatoreTop");
            ex.printStackTrace();
        }
    }

    /**
     * The host activity must implement DialogListener. The cast below throws otherwise, and no
     * catch surrounds it.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        Logger.debug("DistributionCardFragment onAttach bugDistributionCard activity != null? " + (activity != null));
        this.activityListener = (DialogListener)activity;
    }

    /**
     * Moves the bottom hand, cards 10 to 19, into two rows at the bottom of the screen. With ten
     * cards the rows hold five and five; with nine they hold five and four, and the tenth view is
     * hidden. The flag b means the same as b2 in animatePlayerCards.
     */
    public final void animateReorderBottomCards(final boolean b) {
        try {
            this.counterAnimazioneCarteGiocatore = this.cardsPerPlayer;
            // This is the left offset that centres five cards, each in a slot of cardWidth + 2 ×
            // margin. With screenWidth 1080, cardWidth 150 and margin 10 it is (1080 - 850) / 2 =
            // 115, and the cards land at X 125, 295, 465, 635 and 805.
            final int n = (BoardGraphicManager.screenWidth - (BoardGraphicManager.cardWidth * 5 + BoardGraphicManager.margin * 10)) / 2;
            // The same centring for a four-card row. With the values above it is (1080 - 680) / 2
            // = 200, giving X 210, 380, 550 and 720 for a nine-card second row.
            final int n2 = (BoardGraphicManager.screenWidth - (BoardGraphicManager.cardWidth * 4 + BoardGraphicManager.margin * 8)) / 2;
            // The offsets are clamped to 0, so on a narrow screen the rows start at the left edge
            // instead of at a negative X.
            final int n3 = (n < 0) ? 0 : n;
            final int n4 = (n2 < 0) ? 0 : n2;
            for (int i = 10; i < 20; ++i) {
                final ImageView imageView = (ImageView)this.cardViews.get(i);
                final int n5 = i - 10;
                // With nine cards, the condition is false only for the tenth view (n5 9). That
                // view is hidden, and the counter set to 9 matches the nine moves that are
                // started.
                if (this.cardsPerPlayer == 10 || n5 < 9) {
                    imageView.setVisibility(0);
                    int n8;
                    int n9;
                    // The first five cards form the front row, whose top is cardHeight above the
                    // screen bottom. i - 15 below restarts the slot count at 0 for the second row,
                    // which sits a further cardHeight higher.
                    if (n5 < 5) {
                        final int n6 = n3 + BoardGraphicManager.margin + (BoardGraphicManager.margin * 2 + BoardGraphicManager.cardWidth) * n5;
                        final int n7 = BoardGraphicManager.screenHeight;
                        n8 = n6;
                        n9 = n7 - BoardGraphicManager.cardHeight;
                    }
                    else {
                        if (this.cardsPerPlayer == 9) {
                            final int n10 = n4 + BoardGraphicManager.margin + (BoardGraphicManager.margin * 2 + BoardGraphicManager.cardWidth) * (i - 15);
                            final int n11 = BoardGraphicManager.screenHeight;
                            n8 = n10;
                            n9 = n11 - BoardGraphicManager.cardHeight * 2;
                        }
                        else {
                            final int n12 = n3 + BoardGraphicManager.margin + (BoardGraphicManager.margin * 2 + BoardGraphicManager.cardWidth) * (i - 15);
                            final int n13 = BoardGraphicManager.screenHeight;
                            n8 = n12;
                            n9 = n13 - BoardGraphicManager.cardHeight * 2;
                        }
                    }
                    this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n8 });
                    this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n9 });
                    this.animatorSet = new AnimatorSet();
                    this.animatorSet.setDuration(this.animationSettings.getDuration());
                    this.animatorSet.playTogether(new Animator[] { this.xAnimator, this.yAnimator });
                    this.animatorSet.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                        public void onAnimationCancel(final Animator animator) {
                        }

                        public void onAnimationEnd(final Animator animator) {
                            try {
                                // Only a true flag counts these ends down. When the bottom seat is
                                // not the dealer, its cards move without affecting the counter.
                                if (b) {
                                    DistributionCardFragment.runDecrementPlayerCounter(DistributionCardFragment.this, "animazioneCarteGiocatore listener posizioneGiocatore bottom");
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        public void onAnimationRepeat(final Animator animator) {
                        }

                        public void onAnimationStart(final Animator animator) {
                            try {
                                if (DistributionCardFragment.getActivityListener(DistributionCardFragment.this) != null) {
                                    DistributionCardFragment.getActivityListener(DistributionCardFragment.this).onAction(28);
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    this.animatorSet.start();
                }
                else {
                    // Visibility 4 hides the unused tenth bottom card of a nine-card hand but
                    // keeps it in the layout.
                    imageView.setVisibility(4);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment animazioneRiordinoCartePerILGiocatoreBottom");
            ex.printStackTrace();
        }
    }

    /**
     * Resizes the board and places every hand and bank-slot view again using layout margins and
     * fresh bitmaps. It also refreshes the mode label. layoutStaticCards does a similar placement
     * with zero-time X/Y moves and leaves bitmaps alone. Any exception is printed and the method
     * returns.
     */
    public void layoutBoard() {
        try {
            // With no board yet, there is nothing to lay out. Otherwise the board is resized to
            // screenWidth + 2 × (cardHeight + cardGap) by screenHeight + cardHeight, the same size
            // onCreateView gives it.
            if (this.boardLayout == null) {
                return;
            }
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).width = BoardGraphicManager.screenWidth + (BoardGraphicManager.cardHeight + this.cardGap) * 2;
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).height = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight;
            this.boardLayout.requestLayout();
            this.cardAreaWidth = BoardGraphicManager.screenWidth / 3;
            // The hand geometry must be recomputed before the loop, because every card position
            // below depends on these fields.
            this.cardSpacingX = (this.cardAreaWidth - BoardGraphicManager.cardWidth) / (this.cardsPerPlayer - 1);
            this.cardRowY = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3);
            this.thirdWidth = BoardGraphicManager.screenWidth / 3;
            // Each block gets its back bitmap and a parked spot past its screen edge. Each view is
            // sized to its bitmap, so horizontal backs on the sides take the bitmap's own shape.
            for (byte b = 0; b < 40; ++b) {
                final ImageView imageView = (ImageView)this.cardViews.get(b);
                int n2;
                int n3;
                Bitmap bitmap;
                if (b < 10) {
                    bitmap = BitmapManager.cardBackVerticalHigh;
                    imageView.setImageBitmap(bitmap);
                    n3 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * b;
                    n2 = -BoardGraphicManager.cardHeight - this.cardGap;
                }
                else if (b < 20) {
                    bitmap = BitmapManager.cardBackVerticalLow;
                    imageView.setImageBitmap(bitmap);
                    n3 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * (b - 10);
                    n2 = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + this.cardGap;
                }
                else if (b < 30) {
                    bitmap = BitmapManager.cardBackHorizontalLeft;
                    imageView.setImageBitmap(bitmap);
                    n3 = -BoardGraphicManager.cardHeight - this.cardGap;
                    n2 = this.cardRowY + this.cardSpacingX * (b - 20);
                }
                else {
                    bitmap = BitmapManager.cardBackHorizontalRight;
                    imageView.setImageBitmap(bitmap);
                    n3 = BoardGraphicManager.screenWidth + this.cardGap;
                    n2 = this.cardRowY + this.cardSpacingX * (b - 30);
                }
                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).width = bitmap.getWidth();
                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).height = bitmap.getHeight();
                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).leftMargin = n3;
                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).topMargin = n2;
                imageView.requestLayout();
            }
            // This is the left margin that centres four cards with three 3-pixel gaps. With
            // screenWidth 1080 and cardWidth 150 it is (1080 - 600 - 9) / 2 = 235, so the slots
            // start at 235, 388, 541 and 694.
            final int n7 = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth * 4 - 9) / 2;
            this.centerFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.centerFlyingCard.setVisibility(4);
            this.boardLayout.bringChildToFront((View)this.centerFlyingCard);
            ((RelativeLayout.LayoutParams)this.centerFlyingCard.getLayoutParams()).leftMargin = n7;
            ((RelativeLayout.LayoutParams)this.centerFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.centerFlyingCard.requestLayout();
            this.rightFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.rightFlyingCard.setVisibility(4);
            this.boardLayout.bringChildToFront((View)this.rightFlyingCard);
            ((RelativeLayout.LayoutParams)this.rightFlyingCard.getLayoutParams()).leftMargin = BoardGraphicManager.cardWidth + 3 + n7;
            ((RelativeLayout.LayoutParams)this.rightFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.rightFlyingCard.requestLayout();
            this.bottomFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.bottomFlyingCard.setVisibility(4);
            ((RelativeLayout.LayoutParams)this.bottomFlyingCard.getLayoutParams()).leftMargin = (BoardGraphicManager.cardWidth + 3) * 2 + n7;
            ((RelativeLayout.LayoutParams)this.bottomFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.bottomFlyingCard.requestLayout();
            this.topFlyingCard.setVisibility(4);
            this.topFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.boardLayout.bringChildToFront((View)this.topFlyingCard);
            ((RelativeLayout.LayoutParams)this.topFlyingCard.getLayoutParams()).leftMargin = (BoardGraphicManager.cardWidth + 3) * 3 + n7;
            ((RelativeLayout.LayoutParams)this.topFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.topFlyingCard.requestLayout();
            // The label's position depends on the same screen sizes, so it is refreshed after the
            // rest of the layout.
            this.updateGameModeLabel();
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment changeTypeCard");
            ex.printStackTrace();
        }
    }

    /**
     * Moves the bank phase on after each slot. For example, pending 4 becomes 3 and the next
     * flying card goes to slot 3, and so on until slot 1 has landed. At 0 the dealer's hand is
     * moved in with counting on. A value already below 0 before the call does nothing.
     */
    public final synchronized void decrementBankAnimationCounter() {
        try {
            --this.pending;
            if (this.pending > 0) {
                this.animateCardToBank(this.pending, this.flyingCards[++this.flyingCardIndex]);
            }
            else if (this.pending == 0) {
                this.animatePlayerCards(this.dealerPosition, true);
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteBanco");
            ex.printStackTrace();
        }
    }

    /**
     * Counts down one finished hand-card move. Only the change from 1 to 0 sends onAction(21), and
     * only when a listener is attached. Further calls at 0 are ignored, so the host receives at
     * most one 21 per reset.
     */
    public final synchronized void decrementPlayerAnimationCounter(final String str) {
        try {
            if (this.counterAnimazioneCarteGiocatore > 0) {
                --this.counterAnimazioneCarteGiocatore;
                Logger.debug("DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatore bugDistributionCard sorgente: " + str);
                Logger.debug("DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatore bugDistributionCard counterAnimazioneCarteGiocatore: " + this.counterAnimazioneCarteGiocatore);
                Logger.debug("DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatore bugDistributionCard giocatoreMazziere: " + SeatUtils.positionName(this.dealerPosition));
                Logger.debug("DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatore bugDistributionCard isSmazzataDaIniziare: " + StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed());
                if (this.counterAnimazioneCarteGiocatore == 0 && this.activityListener != null) {
                    this.activityListener.onAction(21);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatore");
            ex.printStackTrace();
        }
    }

    /**
     * Handles the end of a flight to the bottom seat. Unlike the other three seat methods, this
     * one only decrements a positive pending, so a call at 0 changes nothing.
     */
    public final synchronized void decrementBottomPlayerCounter() {
        try {
            if (this.pending > 0 && --this.pending == 0) {
                // When the bottom seat is the dealer, a ten-card deal ends by moving the bottom
                // hand in with counting on. Any other deal first sends the next flying card to
                // bank slot 4.
                if (this.dealerPosition == 2) {
                    if (this.cardsPerPlayer == 10) {
                        this.animatePlayerCards((byte)2, true);
                    }
                    else {
                        this.animateCardToBank(4, this.flyingCards[++this.flyingCardIndex]);
                    }
                }
                else {
                    // The bottom seat is not the dealer, so its hand moves in without counting,
                    // and the next card flies right. The order is top, left, bottom, right, and
                    // around again.
                    this.animatePlayerCards((byte)2, false);
                    this.animateCardToRightPlayer(this.flyingCards[++this.flyingCardIndex]);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatoreBottom");
            ex.printStackTrace();
        }
    }

    /**
     * Same as the bottom method, but for the left seat. It moves the left hand in and flies on to
     * the bottom seat, or, when the left seat is the dealer, ends the ten-card deal or starts the
     * bank phase. pending is decremented with no lower bound, so extra calls leave it below 0 and
     * the chain stays still.
     */
    public final synchronized void decrementLeftPlayerCounter() {
        try {
            --this.pending;
            if (this.pending == 0) {
                if (this.dealerPosition == 1) {
                    if (this.cardsPerPlayer == 10) {
                        this.animatePlayerCards((byte)1, true);
                    }
                    else {
                        this.animateCardToBank(4, this.flyingCards[++this.flyingCardIndex]);
                    }
                }
                else {
                    this.animatePlayerCards((byte)1, false);
                    this.animateCardToBottomPlayer(this.flyingCards[++this.flyingCardIndex]);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatoreLeft");
            ex.printStackTrace();
        }
    }

    /**
     * Right seat version. It passes on to the top seat, or finishes when the right seat is the
     * dealer.
     */
    public final synchronized void decrementRightPlayerCounter() {
        try {
            --this.pending;
            if (this.pending == 0) {
                if (this.dealerPosition == 3) {
                    if (this.cardsPerPlayer == 10) {
                        this.animatePlayerCards((byte)3, true);
                    }
                    else {
                        this.animateCardToBank(4, this.flyingCards[++this.flyingCardIndex]);
                    }
                }
                else {
                    this.animatePlayerCards((byte)3, false);
                    this.animateCardToTopPlayer(this.flyingCards[++this.flyingCardIndex]);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatoreRight");
            ex.printStackTrace();
        }
    }

    /**
     * Top seat version. It passes on to the left seat, or finishes when the top seat is the
     * dealer.
     */
    public final synchronized void decrementTopPlayerCounter() {
        try {
            --this.pending;
            if (this.pending == 0) {
                if (this.dealerPosition == 0) {
                    if (this.cardsPerPlayer == 10) {
                        this.animatePlayerCards((byte)0, true);
                    }
                    else {
                        this.animateCardToBank(4, this.flyingCards[++this.flyingCardIndex]);
                    }
                }
                else {
                    this.animatePlayerCards((byte)0, false);
                    this.animateCardToLeftPlayer(this.flyingCards[++this.flyingCardIndex]);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment decrementaContatoreAnimazioneCarteGiocatoreTop");
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the board, styles and measures the photos, level frames and labels, builds the
     * hand, bank-slot and flying-card views, then starts a deal. Any exception is logged and the
     * inflated view is still returned, possibly with only part of this setup done.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Logger.debug("DistributionCardFragment onCreateView");
        final View inflate = layoutInflater.inflate(R.layout.fragment_distribution_card, viewGroup, false);
        try {
            // getArguments() must not be null. If it is, this read throws, the catch below logs
            // it, and the view returns with none of the following views set up.
            this.cardsPerPlayer = this.getArguments().getInt("CARTE_PER_GIOCATORE", 10);
            this.dealerPosition = this.getArguments().getByte("MAZZIERE", (byte)2);
            Logger.debug("DistributionCardFragment onCreateView bugDistributionCard carteInManoAlGiocatore: " + this.cardsPerPlayer);
            Logger.debug("DistributionCardFragment onCreateView bugDistributionCard giocatoreMazziere: " + SeatUtils.positionName(this.dealerPosition));
            ((FrameLayout.LayoutParams)(this.boardLayout = (RelativeLayout)inflate.findViewById(R.id.distributionCardRelativeLayout)).getLayoutParams()).width = BoardGraphicManager.screenWidth + (BoardGraphicManager.cardHeight + this.cardGap) * 2;
            ((FrameLayout.LayoutParams)this.boardLayout.getLayoutParams()).height = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight;
            this.boardLayout.requestLayout();
            // The bottom star image is measured once its width changes from the value read here.
            // Its size is then stored in the static BoardGraphicManager.starWidth and starHeight,
            // which moveBottomLevelFrame and the name placement in setPlayerPhotoAndName use.
            final ImageView starBottomPlayer = (ImageView)inflate.findViewById(R.id.starBottomPlayerDistributionCardImageView);
            final int width = starBottomPlayer.getWidth();
            final ViewTreeObserver viewTreeObserver = starBottomPlayer.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            if (starBottomPlayer.getWidth() != width) {
                                starBottomPlayer.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                BoardGraphicManager.starWidth = starBottomPlayer.getWidth();
                                BoardGraphicManager.starHeight = starBottomPlayer.getHeight();
                                Logger.debug("DistributionCard onCreateView widthStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.starWidth);
                                Logger.debug("DistributionCard onCreateView heightStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.starHeight);
                                // Only after the star has been measured is the bottom level frame
                                // moved, so it lines up with the star's real size.
                                DistributionCardFragment.runMoveBottomLevelFrame(DistributionCardFragment.this);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            (this.topPlayerBar = (SquareProgressBar)inflate.findViewById(R.id.photoTopPlayerSProgressbarDistributionCard)).setImage(R.drawable.camera);
            // Each photo bar starts with the camera image, rounded corners, an outline 4 wide in
            // #18ec71, and zero progress. distributeCards later loads the real photo and resets
            // the progress.
            this.topPlayerBar.setRoundedCorners(true);
            this.topPlayerBar.setColor("#18ec71");
            this.topPlayerBar.setWidth(4);
            this.topPlayerBar.setProgress(0);
            this.topPlayerBar.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        // The player card toast is created on the first tap on any photo and then
                        // shared by all four. showPlayer receives the position code of the tapped
                        // photo.
                        if (DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this) == null) {
                            DistributionCardFragment.setPlayerCardToast(DistributionCardFragment.this, new PlayerCardToast(CustomApplication.getContext()));
                        }
                        DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this).showPlayer((byte)0);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // This runs on the first layout pass: the listener removes itself at once and sizes
            // the bar to a photoSize square. The other three bars use the same pattern.
            final ViewTreeObserver viewTreeObserver2 = this.topPlayerBar.getViewTreeObserver();
            if (viewTreeObserver2.isAlive()) {
                viewTreeObserver2.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getTopPlayerBar(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopPlayerBar(DistributionCardFragment.this).getLayoutParams()).width = BoardGraphicManager.photoSize;
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopPlayerBar(DistributionCardFragment.this).getLayoutParams()).height = BoardGraphicManager.photoSize;
                            DistributionCardFragment.getTopPlayerBar(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.topNameView = (CustomTextView)inflate.findViewById(R.id.nameTopPlayerCustomTextViewDistributionCard);
            (this.leftPlayerBar = (SquareProgressBar)inflate.findViewById(R.id.photoLeftPlayerSProgressbarDistributionCard)).setImage(R.drawable.camera);
            this.leftPlayerBar.setRoundedCorners(true);
            this.leftPlayerBar.setColor("#18ec71");
            this.leftPlayerBar.setWidth(4);
            this.leftPlayerBar.setProgress(0);
            this.leftPlayerBar.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        if (DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this) == null) {
                            DistributionCardFragment.setPlayerCardToast(DistributionCardFragment.this, new PlayerCardToast(CustomApplication.getContext()));
                        }
                        DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this).showPlayer((byte)1);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            final ViewTreeObserver viewTreeObserver3 = this.leftPlayerBar.getViewTreeObserver();
            if (viewTreeObserver3.isAlive()) {
                viewTreeObserver3.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getLeftPlayerBar(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getLeftPlayerBar(DistributionCardFragment.this).getLayoutParams()).width = BoardGraphicManager.photoSize;
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getLeftPlayerBar(DistributionCardFragment.this).getLayoutParams()).height = BoardGraphicManager.photoSize;
                            DistributionCardFragment.getLeftPlayerBar(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.leftNameView = (CustomTextView)inflate.findViewById(R.id.nameLeftPlayerCustomTextViewDistributionCard);
            (this.bottomPlayerBar = (SquareProgressBar)inflate.findViewById(R.id.photoBottomPlayerSProgressbarDistributionCard)).setImage(R.drawable.camera);
            this.bottomPlayerBar.setRoundedCorners(true);
            this.bottomPlayerBar.setColor("#18ec71");
            this.bottomPlayerBar.setWidth(4);
            this.bottomPlayerBar.setProgress(0);
            this.bottomPlayerBar.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        if (DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this) == null) {
                            DistributionCardFragment.setPlayerCardToast(DistributionCardFragment.this, new PlayerCardToast(CustomApplication.getContext()));
                        }
                        DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this).showPlayer((byte)2);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            final ViewTreeObserver viewTreeObserver4 = this.bottomPlayerBar.getViewTreeObserver();
            if (viewTreeObserver4.isAlive()) {
                viewTreeObserver4.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getBottomPlayerBar(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getBottomPlayerBar(DistributionCardFragment.this).getLayoutParams()).width = BoardGraphicManager.photoSize;
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getBottomPlayerBar(DistributionCardFragment.this).getLayoutParams()).height = BoardGraphicManager.photoSize;
                            DistributionCardFragment.getBottomPlayerBar(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.bottomNameView = (CustomTextView)inflate.findViewById(R.id.nameBottomPlayerCustomTextViewDistributionCard);
            (this.rightPlayerBar = (SquareProgressBar)inflate.findViewById(R.id.photoRightPlayerSProgressbarDistributionCard)).setImage(R.drawable.camera);
            this.rightPlayerBar.setRoundedCorners(true);
            this.rightPlayerBar.setColor("#18ec71");
            this.rightPlayerBar.setWidth(4);
            this.rightPlayerBar.setProgress(0);
            this.rightPlayerBar.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    try {
                        if (DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this) == null) {
                            DistributionCardFragment.setPlayerCardToast(DistributionCardFragment.this, new PlayerCardToast(CustomApplication.getContext()));
                        }
                        DistributionCardFragment.getPlayerCardToast(DistributionCardFragment.this).showPlayer((byte)3);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            final ViewTreeObserver viewTreeObserver5 = this.rightPlayerBar.getViewTreeObserver();
            if (viewTreeObserver5.isAlive()) {
                viewTreeObserver5.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getRightPlayerBar(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightPlayerBar(DistributionCardFragment.this).getLayoutParams()).width = BoardGraphicManager.photoSize;
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightPlayerBar(DistributionCardFragment.this).getLayoutParams()).height = BoardGraphicManager.photoSize;
                            DistributionCardFragment.getRightPlayerBar(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.rightNameView = (CustomTextView)inflate.findViewById(R.id.nameRightPlayerCustomTextViewDistributionCard);
            this.leftLevelFrame = (FrameLayout)inflate.findViewById(R.id.livelloLeftPlayerDistributionCardFrameLayout);
            this.leftLevelText = (TextView)inflate.findViewById(R.id.livelloLeftPlayerDistributionCardTextView);
            this.rightLevelFrame = (FrameLayout)inflate.findViewById(R.id.livelloRightPlayerDistributionCardFrameLayout);
            this.rightLevelText = (TextView)inflate.findViewById(R.id.livelloRightPlayerDistributionCardTextView);
            this.topLevelFrame = (FrameLayout)inflate.findViewById(R.id.livelloTopPlayerDistributionCardFrameLayout);
            this.topLevelText = (TextView)inflate.findViewById(R.id.livelloTopPlayerDistributionCardTextView);
            this.bottomLevelFrame = (FrameLayout)inflate.findViewById(R.id.livelloBottomPlayerDistributionCardFrameLayout);
            this.bottomLevelText = (TextView)inflate.findViewById(R.id.livelloBottomPlayerDistributionCardTextView);
            // n is the width of ten cards side by side, clamped below to a third of the screen.
            // With screenWidth 1080 and cardWidth 30, n is 300 and n3 is 360 + 30 = 390, so n3 + n
            // = 690 is where the top photo starts. With cardWidth 100, n would be 1000, so the
            // clamp gives n 360 and n3 360.
            int n = BoardGraphicManager.cardWidth * 10;
            int n2 = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3) + (BoardGraphicManager.screenWidth / 3 - n) / 2;
            int n3 = BoardGraphicManager.screenWidth / 3 + (BoardGraphicManager.screenWidth / 3 - n) / 2;
            if (n > BoardGraphicManager.screenWidth / 3) {
                n = BoardGraphicManager.screenWidth / 3;
                n2 = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3);
                n3 = BoardGraphicManager.screenWidth / 3;
            }
            final int n4 = n2;
            final int n5 = n3;
            final int n6 = n;
            // Each level frame uses the same approach as the label: capture the width, wait for it
            // to change, then place the frame once.
            final int width2 = this.topLevelFrame.getWidth();
            final ViewTreeObserver viewTreeObserver6 = this.topLevelFrame.getViewTreeObserver();
            if (viewTreeObserver6.isAlive()) {
                viewTreeObserver6.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            // The top frame's right edge is set level with the top photo's right
                            // edge, since the top photo sits at n3 + n. Its top is nameOffset + 3.
                            if (DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).getWidth() != width2) {
                                DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).getLayoutParams()).leftMargin = n5 + n6 + BoardGraphicManager.photoSize - DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.nameOffset + 3;
                                DistributionCardFragment.getTopLevelFrame(DistributionCardFragment.this).requestLayout();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            final int width3 = this.rightLevelFrame.getWidth();
            final ViewTreeObserver viewTreeObserver7 = this.rightLevelFrame.getViewTreeObserver();
            if (viewTreeObserver7.isAlive()) {
                viewTreeObserver7.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            // The right frame ends where the right photo begins and shares that
                            // photo's top, n4 - photoSize.
                            if (DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).getWidth() != width3) {
                                DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.screenWidth - BoardGraphicManager.photoSize - BoardGraphicManager.margin - DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).getWidth();
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).getLayoutParams()).topMargin = n4 - BoardGraphicManager.photoSize;
                                DistributionCardFragment.getRightLevelFrame(DistributionCardFragment.this).requestLayout();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            final int width4 = this.leftLevelFrame.getWidth();
            final ViewTreeObserver viewTreeObserver8 = this.leftLevelFrame.getViewTreeObserver();
            if (viewTreeObserver8.isAlive()) {
                viewTreeObserver8.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            // The left frame starts right after the left photo, which sits at X
                            // margin, and shares that photo's top.
                            if (DistributionCardFragment.getLeftLevelFrame(DistributionCardFragment.this).getWidth() != width4) {
                                DistributionCardFragment.getLeftLevelFrame(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getLeftLevelFrame(DistributionCardFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.margin + BoardGraphicManager.photoSize;
                                ((RelativeLayout.LayoutParams)DistributionCardFragment.getLeftLevelFrame(DistributionCardFragment.this).getLayoutParams()).topMargin = n4 - BoardGraphicManager.photoSize;
                                DistributionCardFragment.getLeftLevelFrame(DistributionCardFragment.this).requestLayout();
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            // gameModeView must be assigned before updateGameModeLabel, which returns early while
            // it is null.
            this.gameModeView = (CustomTextView)inflate.findViewById(R.id.modalitaDiGiocoDistributionCustomTextView);
            this.updateGameModeLabel();
            // The 40 hand views are built in block order: 0-9 top, 10-19 bottom, 20-29 left, 30-39
            // right. Each block gets its own card back so that the hand faces its seat.
            this.cardViews = new ArrayList(40);
            for (byte b = 0; b < 40; ++b) {
                final ImageView imageView = new ImageView(this.getActivity().getApplicationContext());
                this.cardViews.add(imageView);
                Bitmap background;
                if (b < 10) {
                    background = BitmapManager.cardBackVerticalHigh;
                }
                else if (b < 20) {
                    background = BitmapManager.cardBackVerticalLow;
                }
                else if (b < 30) {
                    background = BitmapManager.cardBackHorizontalLeft;
                }
                else {
                    background = BitmapManager.cardBackHorizontalRight;
                }
                imageView.setImageBitmap(background);
                this.boardLayout.addView((View)imageView);
                final ViewTreeObserver viewTreeObserver9 = imageView.getViewTreeObserver();
                if (viewTreeObserver9.isAlive()) {
                    final Bitmap bitmap = background;
                    viewTreeObserver9.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                // The layout params are null before the view has been laid out. In
                                // that case the listener stays attached and tries again on the
                                // next pass, sizing the view to its bitmap once.
                                if (imageView == null || imageView.getViewTreeObserver() == null || imageView.getLayoutParams() == null) {
                                    return;
                                }
                                imageView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).width = bitmap.getWidth();
                                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).height = bitmap.getHeight();
                                imageView.requestLayout();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            // The four bank-slot views start hidden. Their positions come from layoutStaticCards
            // and layoutBoard, and animateCardToBank reveals them one by one.
            this.centerFlyingCard = new ImageView(this.getActivity().getApplicationContext());
            this.centerFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.centerFlyingCard.setVisibility(4);
            this.boardLayout.addView((View)this.centerFlyingCard);
            this.boardLayout.bringChildToFront((View)this.centerFlyingCard);
            final ViewTreeObserver viewTreeObserver10 = this.centerFlyingCard.getViewTreeObserver();
            if (viewTreeObserver10.isAlive()) {
                viewTreeObserver10.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getCenterFlyingCard(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getCenterFlyingCard(DistributionCardFragment.this).getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getCenterFlyingCard(DistributionCardFragment.this).getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                            DistributionCardFragment.getCenterFlyingCard(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.rightFlyingCard = new ImageView(this.getActivity().getApplicationContext());
            this.rightFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.rightFlyingCard.setVisibility(4);
            this.boardLayout.addView((View)this.rightFlyingCard);
            this.boardLayout.bringChildToFront((View)this.rightFlyingCard);
            final ViewTreeObserver viewTreeObserver11 = this.rightFlyingCard.getViewTreeObserver();
            if (viewTreeObserver11.isAlive()) {
                viewTreeObserver11.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getRightFlyingCard(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightFlyingCard(DistributionCardFragment.this).getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getRightFlyingCard(DistributionCardFragment.this).getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                            DistributionCardFragment.getRightFlyingCard(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.bottomFlyingCard = new ImageView(this.getActivity().getApplicationContext());
            this.bottomFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.bottomFlyingCard.setVisibility(4);
            this.boardLayout.addView((View)this.bottomFlyingCard);
            this.boardLayout.bringChildToFront((View)this.bottomFlyingCard);
            final ViewTreeObserver viewTreeObserver12 = this.bottomFlyingCard.getViewTreeObserver();
            if (viewTreeObserver12.isAlive()) {
                viewTreeObserver12.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getBottomFlyingCard(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getBottomFlyingCard(DistributionCardFragment.this).getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getBottomFlyingCard(DistributionCardFragment.this).getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                            DistributionCardFragment.getBottomFlyingCard(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            (this.topFlyingCard = new ImageView(this.getActivity().getApplicationContext())).setVisibility(4);
            this.topFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.boardLayout.addView((View)this.topFlyingCard);
            this.boardLayout.bringChildToFront((View)this.topFlyingCard);
            final ViewTreeObserver viewTreeObserver13 = this.topFlyingCard.getViewTreeObserver();
            if (viewTreeObserver13.isAlive()) {
                viewTreeObserver13.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            DistributionCardFragment.getTopFlyingCard(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopFlyingCard(DistributionCardFragment.this).getLayoutParams()).width = BitmapManager.cardBackVerticalHigh.getWidth();
                            ((RelativeLayout.LayoutParams)DistributionCardFragment.getTopFlyingCard(DistributionCardFragment.this).getLayoutParams()).height = BitmapManager.cardBackVerticalHigh.getHeight();
                            DistributionCardFragment.getTopFlyingCard(DistributionCardFragment.this).requestLayout();
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                });
            }
            // The flying cards are added after everything else, and customizeDynamicCards brings
            // them to the front. The moving cards then draw above the hands and slots.
            for (byte b2 = 0; b2 < this.flyingCards.length; ++b2) {
                (this.flyingCards[b2] = new ImageView(this.getActivity().getApplicationContext())).setVisibility(4);
                this.boardLayout.addView((View)this.flyingCards[b2]);
            }
            // The deal starts as soon as the views exist, before the fragment's view is returned.
            // distributeCards therefore relies on getActivity() being a MainActivity at this
            // point.
            this.distributeCards(this.cardsPerPlayer, this.dealerPosition);
            return inflate;
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment onCreateView");
            ex.printStackTrace();
        }
        return inflate;
    }

    /**
     * Starts a deal for cardsPerPlayer cards each, with dealer at the given seat. It resets the
     * animation settings, places the hands and flying cards, fills in photos, names and levels,
     * then flies the first card. The rest of the deal runs itself through the animation end
     * handlers.
     */
    public void distributeCards(final int cardsPerPlayer, final byte dealer) {
        try {
            int n = 3;
            Logger.debug("DistributionCardFragment distribuisci carteInManoAlGiocatore: " + cardsPerPlayer);
            Logger.debug("DistributionCardFragment distribuisci giocatoreMazziere: " + SeatUtils.positionName(dealer));
            Logger.debug("DistributionCardFragment distribuisci isSmazzataDaIniziare? " + StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed());
            this.cardsPerPlayer = cardsPerPlayer;
            this.dealerPosition = dealer;
            // The same AnimationSettings singleton is held in animationSettings, so this reset
            // affects the durations used by every move in this deal.
            AnimationSettings.getInstance().reset();
            // This must follow the two assignments above. It sizes the hand fans from
            // cardsPerPlayer and places the flying cards at dealerPosition's seat.
            this.customizeDynamicCards();
            final MainActivity activity = (MainActivity)this.getActivity();
            // Photo URIs come from MainActivity, and names come from GoogleGameManager, where the
            // bottom seat uses the user's own name.
            this.setPlayerPhotoAndName(activity.getPlayerPhotoUri((byte)0), (byte)0, GoogleGameManager.getInstance().getNamePlayer(0));
            this.setPlayerPhotoAndName(((MainActivity)this.getActivity()).getPlayerPhotoUri((byte)2), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            this.setPlayerPhotoAndName(((MainActivity)this.getActivity()).getPlayerPhotoUri((byte)3), (byte)3, GoogleGameManager.getInstance().getNamePlayer(3));
            this.setPlayerPhotoAndName(((MainActivity)this.getActivity()).getPlayerPhotoUri((byte)1), (byte)1, GoogleGameManager.getInstance().getNamePlayer(1));
            // A level is shown only if it is above 0, and, for any seat other than bottom, only in
            // a multiplayer game.
            this.setLevelForPlayer(0);
            this.setLevelForPlayer(2);
            this.setLevelForPlayer(3);
            this.setLevelForPlayer(1);
            this.topPlayerBar.setProgress(0);
            this.leftPlayerBar.setProgress(0);
            this.bottomPlayerBar.setProgress(0);
            this.rightPlayerBar.setProgress(0);
            // This block runs only while both state scores are 0. In multiplayer it hides the
            // names that are null or empty. Otherwise it hides all three opponent names.
            if (StateGameManager.getInstance().getStateGameInstance().getInteger("score_score_user").intValue() == 0 && StateGameManager.getInstance().getStateGameInstance().getInteger("score_score_android").intValue() == 0) {
                if (StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")) {
                    if (GoogleGameManager.getInstance().getNamePlayer(0) == null || GoogleGameManager.getInstance().getNamePlayer(0).equals("")) {
                        this.topNameView.setVisibility(8);
                    }
                    if (GoogleGameManager.getInstance().getNamePlayer(1) == null || GoogleGameManager.getInstance().getNamePlayer(1).equals("")) {
                        this.leftNameView.setVisibility(8);
                    }
                    if (GoogleGameManager.getInstance().getNamePlayer(3) == null || GoogleGameManager.getInstance().getNamePlayer(3).equals("")) {
                        this.rightNameView.setVisibility(8);
                    }
                }
                else {
                    this.topNameView.setVisibility(8);
                    this.leftNameView.setVisibility(8);
                    this.rightNameView.setVisibility(8);
                }
                this.updateGameModeLabel();
            }
            // The bottom seat is set again here with GoogleGameManager's own URI, replacing the
            // photo from MainActivity applied above.
            this.setPlayerName(GoogleGameManager.getInstance().getNameUserPlayer());
            this.setPlayerPhotoAndName(GoogleGameManager.getInstance().getUriPhotoUser(), (byte)2, GoogleGameManager.getInstance().getNameUserPlayer());
            final int n2 = BoardGraphicManager.cardWidth * 10;
            int i = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3);
            if (n2 > BoardGraphicManager.screenWidth / 3) {
                i = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : n);
                n = BoardGraphicManager.margin;
            }
            // Re-places the bottom level frame with the current star size, which may have been
            // measured since onCreateView.
            this.moveBottomLevelFrame();
            int n4 = 0;
            // clearAnimation removes any view Animation still attached to the hand views. It does
            // not affect the ObjectAnimators this class uses.
            while (n4 < this.cardViews.size()) {
                ((ImageView)this.cardViews.get(n4)).clearAnimation();
                ++n4;
            }
            // All four bank slots start hidden, and animateCardToBank reveals them one at a time
            // during a nine-card deal.
            this.centerFlyingCard.setVisibility(4);
            this.rightFlyingCard.setVisibility(4);
            this.bottomFlyingCard.setVisibility(4);
            this.topFlyingCard.setVisibility(4);
            this.flyingCardIndex = -1;
            // dealing starts with the player after the dealer
            switch (dealer) {
                // Dealer 0 (top) sends the first card left, 1 (left) sends it to the bottom, 2
                // (bottom) sends it right, and any other code sends it to the top. Each starts
                // with flyingCards[0].
                case 0: {
                    this.animateCardToLeftPlayer(this.flyingCards[++this.flyingCardIndex]);
                    break;
                }
                case 1: {
                    this.animateCardToBottomPlayer(this.flyingCards[++this.flyingCardIndex]);
                    break;
                }
                case 2: {
                    this.animateCardToRightPlayer(this.flyingCards[++this.flyingCardIndex]);
                    break;
                }
                default: {
                    this.animateCardToTopPlayer(this.flyingCards[++this.flyingCardIndex]);
                    break;
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment distribuisci");
            ex.printStackTrace();
        }
    }

    /**
     * Parks all hands with layoutStaticCards, then stacks the eight flying cards at the dealer's
     * seat with that seat's card back. The first four are shown for a ten-card deal, and all eight
     * otherwise.
     */
    public final void customizeDynamicCards() {
        try {
            this.layoutStaticCards();
            Log.d("Scopone", "DistributionCardFragment personalizzaCarteDinamiche giocatoreMazziere: " + SeatUtils.positionName(this.dealerPosition));
            Bitmap bitmap;
            int n;
            int n2;
            // The stack spots are: top centred at Y -cardHeight / 3; left at X -cardHeight / 3 on
            // cardRowY; bottom centred at screenHeight - (3 × cardHeight + 6); any other code at X
            // screenWidth - 2 × cardHeight / 3 on cardRowY. With cardHeight 210 the top stack sits
            // at Y -70.
            switch (this.dealerPosition) {
                case 0: {
                    bitmap = BitmapManager.cardBackVerticalHigh;
                    n = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
                    n2 = -(BoardGraphicManager.cardHeight / 3);
                    break;
                }
                case 1: {
                    bitmap = BitmapManager.cardBackHorizontalLeft;
                    n = -(BoardGraphicManager.cardHeight / 3);
                    n2 = this.cardRowY;
                    break;
                }
                case 2: {
                    bitmap = BitmapManager.cardBackVerticalLow;
                    n = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth) / 2;
                    n2 = BoardGraphicManager.screenHeight - (BoardGraphicManager.cardHeight * 3 + 6);
                    break;
                }
                default: {
                    bitmap = BitmapManager.cardBackHorizontalRight;
                    n = BoardGraphicManager.screenWidth - BoardGraphicManager.cardHeight * 2 / 3;
                    n2 = this.cardRowY;
                    break;
                }
            }
            Log.d("Scopone", "DistributionCardFragment personalizzaCarteDinamiche carteAnimateMazzo.length: " + this.flyingCards.length);
            // The loop runs from the last index down, and each card is brought to the front.
            // flyingCards[0] therefore ends on top, which is the first card flown since
            // flyingCardIndex counts up from 0.
            for (int i = this.flyingCards.length - 1; i >= 0; --i) {
                final ImageView imageView = this.flyingCards[i];
                Log.d("Scopone", "DistributionCardFragment personalizzaCarteDinamiche cartaAnimata is null: " + (imageView == null));
                Log.d("Scopone", "DistributionCardFragment personalizzaCarteDinamiche cartaAnimata is visible: " + (imageView.getVisibility() == 0));
                imageView.setImageBitmap(bitmap);
                imageView.invalidate();
                this.boardLayout.bringChildToFront((View)imageView);
                final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    // Once laid out, each card is sized to the chosen bitmap, so a side dealer's
                    // stack takes the horizontal back's shape.
                    viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                imageView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).width = bitmap.getWidth();
                                ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).height = bitmap.getHeight();
                                imageView.requestLayout();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n });
                this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n2 });
                (this.animatorSet = new AnimatorSet()).setDuration(0L);
                // In a nine-card deal, the cards also get an instant turn from 0 to 360, which
                // leaves their rotation at 360 before any bank flight.
                if (this.cardsPerPlayer == 9) {
                    this.rotationAnimator = ObjectAnimator.ofFloat((Object)imageView, "rotation", new float[] { 0.0f, 360.0f });
                    this.animatorSet.playTogether(new Animator[] { this.xAnimator, this.yAnimator, this.rotationAnimator });
                }
                else {
                    this.animatorSet.playTogether(new Animator[] { this.xAnimator, this.yAnimator });
                }
                this.animatorSet.start();
                // Indices 4 to 7 are hidden unless the deal is nine cards, because only nine-card
                // deals fly them to the bank slots.
                if (i >= 4 && this.cardsPerPlayer != 9) {
                    imageView.setVisibility(4);
                }
                else {
                    imageView.setVisibility(0);
                }
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment personalizzaCarteDinamiche");
            ex.printStackTrace();
        }
    }

    /**
     * Sets the hand geometry from cardsPerPlayer and moves all 40 hand views to their parked spots
     * past the screen edges. The four bank slots are set in the centre row. It is called by
     * customizeDynamicCards at the start of every deal.
     */
    public final void layoutStaticCards() {
        try {
            this.cardAreaWidth = BoardGraphicManager.screenWidth / 3;
            this.cardSpacingX = (this.cardAreaWidth - BoardGraphicManager.cardWidth) / (this.cardsPerPlayer - 1);
            // cardRowY divides screenWidth by 4 when DisplaySize.getDisplayDiagonal() reports more than
            // 7.0, and by 3 otherwise. For a width of 1080 that gives 270 or 360. The side hands
            // and the table slots start at this Y.
            this.cardRowY = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3);
            this.thirdWidth = BoardGraphicManager.screenWidth / 3;
            // The parked spots match those in layoutBoard: top above the screen, bottom below it,
            // left and right past the sides. Along each hand the cards are spread by cardSpacingX.
            for (byte b = 0; b < 40; ++b) {
                final ImageView imageView = (ImageView)this.cardViews.get(b);
                int n2;
                int n3;
                if (b < 10) {
                    n2 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * b;
                    n3 = -BoardGraphicManager.cardHeight - this.cardGap;
                }
                else if (b < 20) {
                    n2 = (BoardGraphicManager.screenWidth - this.cardAreaWidth) / 2 + this.cardSpacingX * (b - 10);
                    n3 = BoardGraphicManager.screenHeight + BoardGraphicManager.cardHeight + this.cardGap;
                }
                else {
                    int n4 = 0;
                    int n5 = 0;
                    if (b < 30) {
                        n4 = -BoardGraphicManager.cardHeight - this.cardGap;
                        n5 = this.cardRowY + this.cardSpacingX * (b - 20);
                    }
                    else {
                        n4 = BoardGraphicManager.screenWidth + this.cardGap;
                        n5 = this.cardRowY + this.cardSpacingX * (b - 30);
                    }
                    n2 = n4;
                    n3 = n5;
                }
                // Zero-duration X/Y animators move the views at once through their X and Y
                // properties, leaving the layout margins untouched.
                this.xAnimator = ObjectAnimator.ofFloat((Object)imageView, "X", new float[] { n2 });
                this.yAnimator = ObjectAnimator.ofFloat((Object)imageView, "Y", new float[] { n3 });
                (this.animatorSet = new AnimatorSet()).setDuration(0L);
                this.animatorSet.playTogether(new Animator[] { this.xAnimator, this.yAnimator });
                this.animatorSet.start();
            }
            // The same four-slot centring as in layoutBoard: a left margin of (screenWidth - 4 ×
            // cardWidth - 9) / 2, with each next slot cardWidth + 3 further right.
            final int n6 = (BoardGraphicManager.screenWidth - BoardGraphicManager.cardWidth * 4 - 9) / 2;
            this.centerFlyingCard.setVisibility(4);
            this.boardLayout.bringChildToFront((View)this.centerFlyingCard);
            ((RelativeLayout.LayoutParams)this.centerFlyingCard.getLayoutParams()).leftMargin = n6;
            ((RelativeLayout.LayoutParams)this.centerFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.centerFlyingCard.requestLayout();
            this.rightFlyingCard.setVisibility(4);
            this.boardLayout.bringChildToFront((View)this.rightFlyingCard);
            ((RelativeLayout.LayoutParams)this.rightFlyingCard.getLayoutParams()).leftMargin = BoardGraphicManager.cardWidth + 3 + n6;
            ((RelativeLayout.LayoutParams)this.rightFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.rightFlyingCard.requestLayout();
            this.bottomFlyingCard.setVisibility(4);
            this.boardLayout.bringChildToFront((View)this.bottomFlyingCard);
            ((RelativeLayout.LayoutParams)this.bottomFlyingCard.getLayoutParams()).leftMargin = (BoardGraphicManager.cardWidth + 3) * 2 + n6;
            ((RelativeLayout.LayoutParams)this.bottomFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.bottomFlyingCard.requestLayout();
            // Unlike the other three slots, the fourth slot's visibility is not changed here.
            // distributeCards hides all four slots later in the same deal.
            this.topFlyingCard.setImageBitmap(BitmapManager.cardBackVerticalHigh);
            this.boardLayout.bringChildToFront((View)this.topFlyingCard);
            ((RelativeLayout.LayoutParams)this.topFlyingCard.getLayoutParams()).leftMargin = (BoardGraphicManager.cardWidth + 3) * 3 + n6;
            ((RelativeLayout.LayoutParams)this.topFlyingCard.getLayoutParams()).topMargin = this.cardRowY;
            this.topFlyingCard.requestLayout();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows or hides the level badge for one seat. Codes 0 to 3 pick the top, left, right or
     * bottom badge, and any other code finds no views and changes nothing.
     */
    public synchronized void setLevelForPlayer(final int position) {
        try {
            TextView customTextView = null;
            FrameLayout frameLayout = null;
            switch (position) {
                case 0: {
                    customTextView = this.topLevelText;
                    frameLayout = this.topLevelFrame;
                    break;
                }
                case 1: {
                    customTextView = this.leftLevelText;
                    frameLayout = this.leftLevelFrame;
                    break;
                }
                case 3: {
                    customTextView = this.rightLevelText;
                    frameLayout = this.rightLevelFrame;
                    break;
                }
                case 2: {
                    customTextView = this.bottomLevelText;
                    frameLayout = this.bottomLevelFrame;
                    break;
                }
            }
            final int playerLevel = GoogleGameManager.getInstance().getPlayerLevel(position);
            Logger.debug("DistributionCardFragment setLivelloPlayerInBoard positionPlayer: " + position);
            Logger.debug("DistributionCardFragment setLivelloPlayerInBoard livello: " + playerLevel);
            Logger.debug("DistributionCardFragment setLivelloPlayerInBoard livelloCustomTextView != null: " + (customTextView != null));
            // A positive level is shown for the bottom seat always, and for other seats only when
            // inizio_partita_multiplayer is set. Every other case hides the frame with GONE (8).
            if (playerLevel > 0 && customTextView != null && (position == 2 || StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer"))) {
                if (frameLayout == null) {
                    return;
                }
                frameLayout.setVisibility(0);
                customTextView.setText((CharSequence)("" + playerLevel));
                customTextView.setVisibility(0);
            }
            else if (frameLayout != null) {
                frameLayout.setVisibility(8);
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCard setLivelloPlayerInBoard: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Sets the bottom name label. A null or blank name hides it with GONE (8). Otherwise the
     * trimmed name is shown, and a one-time layout listener requests one more layout pass.
     */
    public synchronized void setPlayerName(final String nameUserPlayer) {
        try {
            Logger.debug("DistributionCardFragment setNameUserPlayerProfileView name: " + nameUserPlayer);
            if (nameUserPlayer != null && !nameUserPlayer.trim().equals("")) {
                this.bottomNameView.setText((CharSequence)nameUserPlayer.trim());
                final ViewTreeObserver viewTreeObserver = this.bottomNameView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            DistributionCardFragment.getBottomNameView(DistributionCardFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            DistributionCardFragment.getBottomNameView(DistributionCardFragment.this).requestLayout();
                        }
                    });
                }
                this.bottomNameView.setVisibility(0);
            }
            else {
                this.bottomNameView.setVisibility(8);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads one seat's photo, places its photo bar, and shows and places its name, all relative to
     * the hand geometry. Codes 0 to 3 are top, left, bottom and right.
     */
    public synchronized void setPlayerPhotoAndName(final Uri uri, final byte b, final String s) {
        try {
            // These use the same ten-card span and clamp as in onCreateView. i is where the side
            // photos end at the bottom, and n2 + n is where the top photo starts. With screenWidth
            // 1080, a small diagonal and cardWidth 30, i and n2 are both 390 and n is 300.
            int n = BoardGraphicManager.cardWidth * 10;
            int i = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3) + (BoardGraphicManager.screenWidth / 3 - n) / 2;
            int n2 = BoardGraphicManager.screenWidth / 3 + (BoardGraphicManager.screenWidth / 3 - n) / 2;
            if (n > BoardGraphicManager.screenWidth / 3) {
                n = BoardGraphicManager.screenWidth / 3;
                i = BoardGraphicManager.screenWidth / ((DisplaySize.getDisplayDiagonal() > 7.0) ? 4 : 3);
                n2 = BoardGraphicManager.screenWidth / 3;
            }
            SquareProgressBar playerBar;
            CustomTextView customTextView;
            int n10;
            int n9;
            switch (b) {
                // Top photo: X just past the centred ten-card span, Y 3.
                case 0: {
                    playerBar = this.topPlayerBar;
                    customTextView = this.topNameView;
                    n10 = n2 + n;
                    n9 = 3;
                    break;
                }
                // Left photo: X margin, bottom edge at Y i.
                case 1: {
                    playerBar = this.leftPlayerBar;
                    customTextView = this.leftNameView;
                    n10 = BoardGraphicManager.margin;
                    n9 = i - BoardGraphicManager.photoSize;
                    break;
                }
                // Bottom photo: aligned to the right edge by margin. Its Y stacks two rowHeights,
                // 3 pixels, bottomMargin and the photo itself up from the screen bottom.
                case 2: {
                    playerBar = this.bottomPlayerBar;
                    customTextView = this.bottomNameView;
                    n10 = BoardGraphicManager.screenWidth - BoardGraphicManager.photoSize - BoardGraphicManager.margin;
                    n9 = BoardGraphicManager.screenHeight - BoardGraphicManager.rowHeight * 2 - 3 - BoardGraphicManager.bottomMargin - BoardGraphicManager.photoSize;
                    break;
                }
                // Right photo: same X as the bottom photo, same Y as the left one.
                case 3: {
                    playerBar = this.rightPlayerBar;
                    customTextView = this.rightNameView;
                    n10 = BoardGraphicManager.screenWidth - BoardGraphicManager.photoSize - BoardGraphicManager.margin;
                    n9 = i - BoardGraphicManager.photoSize;
                    break;
                }
                // Any other code leaves playerBar null. The getViewTreeObserver call below then
                // throws, and the outer catch logs it and ends the method.
                default: {
                    playerBar = null;
                    customTextView = null;
                    n10 = 0;
                    n9 = 0;
                    break;
                }
            }
            // With a URI, ImageManager from Google Play services loads the photo into the bar's
            // inner ImageView. Without one, the camera image is shown.
            if (uri != null && playerBar != null) {
                final ImageManager imageManager = ImageManager.create(this.getContext());
                final ImageView imageView = playerBar.getImageView();
                imageManager.loadImage(imageView, uri);
            }
            else if (playerBar != null) {
                playerBar.setImage(R.drawable.camera);
            }
            final ViewTreeObserver viewTreeObserver = playerBar.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself first, so the bar is sized and moved
                            // only once per call. It is placed with a 1 ms X/Y animation and made
                            // visible when that ends.
                            playerBar.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                            ((RelativeLayout.LayoutParams)playerBar.getLayoutParams()).width = BoardGraphicManager.photoSize;
                            ((RelativeLayout.LayoutParams)playerBar.getLayoutParams()).height = BoardGraphicManager.photoSize;
                            final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)playerBar, "X", new float[] { n10 });
                            final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((Object)playerBar, "Y", new float[] { n9 });
                            final AnimatorSet set = new AnimatorSet();
                            set.setDuration(1L);
                            set.playTogether(new Animator[] { ofFloat, ofFloat2 });
                            set.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                                public void onAnimationCancel(final Animator animator) {
                                }

                                public void onAnimationEnd(final Animator animator) {
                                    if (playerBar != null) {
                                        playerBar.setVisibility(0);
                                    }
                                }

                                public void onAnimationRepeat(final Animator animator) {
                                }

                                public void onAnimationStart(final Animator animator) {
                                }
                            });
                            set.start();
                            // The bar is brought to the front so that photos stay above the hand
                            // cards moving across the board.
                            DistributionCardFragment.getBoardLayout(DistributionCardFragment.this).bringChildToFront((View)playerBar);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            // A null or empty name clears and hides the label with GONE (8) instead of placing it.
            if (s != null && !s.equals("")) {
                customTextView.setText((CharSequence)s);
                customTextView.setVisibility(0);
                // This is the label width before the new text has been laid out. It is compared in
                // the listener to find the pass where the new text has been measured.
                final int width = customTextView.getWidth();
                final ViewTreeObserver viewTreeObserver2 = customTextView.getViewTreeObserver();
                if (viewTreeObserver2.isAlive()) {
                    viewTreeObserver2.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            try {
                                // Only the bottom name is placed on the first pass. The other
                                // names wait until the star size is known and the label width has
                                // changed. Until then the listener stays attached.
                                if (BoardGraphicManager.starWidth > 0 && width != customTextView.getWidth() || b == 2) {
                                    customTextView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                                    int leftMargin;
                                    int topMargin;
                                    // the name sits beside the photo, leaving room for the level star when shown
                                    switch (b) {
                                        case 0: {
                                            leftMargin = n10 + BoardGraphicManager.photoSize - customTextView.getWidth() - ((GoogleGameManager.getInstance().getPlayerLevel(0) > 0) ? BoardGraphicManager.starWidth : 0);
                                            topMargin = 10 + (n9 + BoardGraphicManager.nameOffset);
                                            break;
                                        }
                                        // The left name is turned 90 degrees about its top-left
                                        // corner, which moves its drawn area left by its height.
                                        // Adding the height back starts the turned text 10 pixels
                                        // to the right of the photo. Its top drops by starWidth
                                        // when a level badge is shown.
                                        case 1: {
                                            leftMargin = n10 + BoardGraphicManager.photoSize + 10 + customTextView.getHeight();
                                            topMargin = n9 + ((GoogleGameManager.getInstance().getPlayerLevel(1) > 0) ? BoardGraphicManager.starWidth : 0);
                                            break;
                                        }
                                        // The bottom name starts 10 pixels from the left edge,
                                        // with its bottom edge nameOffset below the bottom photo's
                                        // top.
                                        case 2: {
                                            leftMargin = 10;
                                            topMargin = n9 + BoardGraphicManager.nameOffset - customTextView.getHeight();
                                            break;
                                        }
                                        // The right name is turned -90 degrees about its top-right
                                        // corner. The turned text then covers X from left + width
                                        // to left + width + height. With left = n10 - width -
                                        // height - 10, its right edge ends 10 pixels before the
                                        // photo's left edge.
                                        case 3: {
                                            leftMargin = n10 - customTextView.getWidth() - customTextView.getHeight() - 10;
                                            topMargin = n9 + ((GoogleGameManager.getInstance().getPlayerLevel(3) > 0) ? BoardGraphicManager.starWidth : 0);
                                            break;
                                        }
                                        default: {
                                            leftMargin = 0;
                                            topMargin = 0;
                                            break;
                                        }
                                    }
                                    Logger.debug("DistributionCardFragment setPhotoPlayerProfileViewUri positionPlayer: " + SeatUtils.positionName(b));
                                    Logger.debug("DistributionCardFragment setPhotoPlayerProfileViewUri leftMarginName: " + leftMargin);
                                    Logger.debug("DistributionCardFragment setPhotoPlayerProfileViewUri topMarginName: " + topMargin);
                                    final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)customTextView, "X", new float[] { leftMargin });
                                    final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((Object)customTextView, "Y", new float[] { topMargin });
                                    final AnimatorSet set = new AnimatorSet();
                                    set.setDuration(0L);
                                    set.playTogether(new Animator[] { ofFloat, ofFloat2 });
                                    set.start();
                                    DistributionCardFragment.getBoardLayout(DistributionCardFragment.this).bringChildToFront((View)playerBar);
                                    // Pivots are set before the rotation, because the placement
                                    // values above assume these exact pivots.
                                    if (b == 3) {
                                        customTextView.setPivotX((float)customTextView.getWidth());
                                        customTextView.setPivotY(0.0f);
                                        final ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat((Object)customTextView, "rotation", new float[] { -90.0f });
                                        ofFloat3.setDuration(0L);
                                        ofFloat3.start();
                                    }
                                    else if (b == 1) {
                                        customTextView.setPivotX(0.0f);
                                        customTextView.setPivotY(0.0f);
                                        final ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat((Object)customTextView, "rotation", new float[] { 90.0f });
                                        ofFloat4.setDuration(0L);
                                        ofFloat4.start();
                                    }
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            else {
                // Clearing the text as well as hiding the label stops an earlier name from showing
                // again if the label is made visible later.
                customTextView.setText((CharSequence)"");
                customTextView.setVisibility(8);
            }
        }
        catch (Exception ex) {
            Log.e("Scopone", "Exception DistributionCardFragment setPhotoPlayerProfileViewUri");
            ex.printStackTrace();
        }
    }
}
