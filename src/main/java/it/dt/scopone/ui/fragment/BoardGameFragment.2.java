package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;
import it.dt.scopone.ui.SettingsActivity;
import java.util.List;
import unnamed.AnimationSettings;
import unnamed.BoardGraphicManager;

/**
 * Fragment that draws the game board and runs its animations. handCards holds the bottom player's
 * CardView objects in display order, and every layout and animation below walks that list by
 * index.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public ImageView deckImageView;
    public SquareProgressBar progressBarPlayer0;
    public SquareProgressBar progressBarPlayer1;
    public SquareProgressBar progressBarPlayer2;
    public SquareProgressBar progressBarPlayer3;
    public CustomTextView namePlayer0;
    public CustomTextView namePlayer1;
    public CustomTextView namePlayer3;
    public CustomTextView namePlayer2;
    public View handAreaView;
    public LinearLayout bottomInfoLayout;
    public TextView firstInfoTextView;
    public TextView secondInfoTextView;
    public FrameLayout boardFrame;
    public FrameLayout bottomPlayerFrame;
    public RelativeLayout boardLayout;
    public final List handCards;
    public boolean animating;
    public boolean turnActive;
    public AnimationSettings animationDurations;

    /**
     * Pulses every card in the bottom hand. Each card grows from 1.0 to 1.2 and then shrinks back,
     * and each phase lasts one selection duration. The cards become clickable as soon as the
     * pulses are started, not after they finish.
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

                    // Cancelling an AnimatorSet also fires onAnimationEnd, so the shrink phase
                    // still runs and the card returns to its normal scale.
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
            // This runs right after the loop starts the animations, while they are still in
            // progress.
            this.animating = false;
            setBottomCardsClickable(true);
        } catch(Exception e) {
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneCarteGiocatoreBottomPreSelezione");
            e.printStackTrace();
        }
    }

    /**
     * Stores turnActive and highlights the player at position 0 to 3. All four progress bars are
     * reset to 0. Any other position leaves every view unchanged, but turnActive is still stored.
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
     * Moves the bottom hand into rows. Up to five cards form one centred row at lowerRowY. With
     * more cards, the first size-5 cards go in an upper row and the last five in the lower row.
     * The avatar, name, hand area and info block move only when the hand has exactly five cards.
     */
    public final void animazioneRiordinoCarteBottom(boolean animated){
        try {
            int size = handCards.size();
            // with more than five cards the hand is laid out on two rows
            int upperRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight * 2 - 3;
            int lowerRowY = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight;
            if(progressBarPlayer2 != null && progressBarPlayer2.getVisibility() == View.VISIBLE && size == 5){
                int progressTop = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight - BoardGraphicManager.avatarSize - BoardGraphicManager.avatarMargin;
                float progressY = progressTop;
                // A single value animates from the view's current Y, so calling this again with
                // five cards targets the same position.
                ObjectAnimator animation = ObjectAnimator.ofFloat(progressBarPlayer2, "Y", progressY);
                animation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                animation.start();
                if(bottomPlayerFrame != null && bottomPlayerFrame.getVisibility() == View.VISIBLE){
                    ObjectAnimator frameAnimation = ObjectAnimator.ofFloat(bottomPlayerFrame, "Y", progressY);
                    frameAnimation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                    frameAnimation.start();
                }
            }
            if(namePlayer2 != null && namePlayer2.getVisibility() == View.VISIBLE && size == 5){
                // In this branch size is always 5, so the expression always uses a single
                // cardHeight.
                int nameY = BoardGraphicManager.boardHeight
                        - (handCards != null && handCards.size() <= 5 ? BoardGraphicManager.cardHeight : BoardGraphicManager.cardHeight * 2)
                        - 3 - BoardGraphicManager.avatarSize - BoardGraphicManager.avatarMargin + BoardGraphicManager.avatarLabelOffset
                        - namePlayer2.getHeight();
                ObjectAnimator animation = ObjectAnimator.ofFloat(namePlayer2, "Y", nameY);
                animation.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                animation.start();
            }
            if(handAreaView != null && handAreaView.getVisibility() == View.VISIBLE && size == 5){
                final int targetTopMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.cardHeight - BoardGraphicManager.cardMargin * 2;
                // The view is translated by the difference between the target margin and its
                // current margin. fillAfter keeps it visually in place until the real margin is
                // set.
                Animation translation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        targetTopMargin - ((RelativeLayout.LayoutParams) handAreaView.getLayoutParams()).topMargin);
                translation.setFillAfter(true);
                // The end listener applies the margin even when not animated. That happens after a
                // 1 ms animation rather than straight away.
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
                            if(handAreaView == null){
                                return;
                            }
                            // replace the translation with the real margin
                            handAreaView.clearAnimation();
                            if(handAreaView.getLayoutParams() != null){
                                ((RelativeLayout.LayoutParams) handAreaView.getLayoutParams()).topMargin = targetTopMargin;
                            }
                            handAreaView.requestLayout();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Restarting the animation drops any translation still in progress on the hand
                // area.
                handAreaView.clearAnimation();
                handAreaView.startAnimation(translation);
            }
            // This adds to the current margin instead of setting it. Each call with five cards
            // moves the block down another cardHeight.
            if(bottomInfoLayout != null && size == 5){
                ((RelativeLayout.LayoutParams) bottomInfoLayout.getLayoutParams()).topMargin += BoardGraphicManager.cardHeight;
                bottomInfoLayout.requestLayout();
            }
            // The upper row holds n = size-5 cards and is centred. Its width is n*cardWidth +
            // (n-1)*2*cardMargin. With boardWidth 1000, cardWidth 100, cardMargin 5 and size 7,
            // the width is 210 and the row starts at 395.
            int upperRowStartX = size > 5 ? (BoardGraphicManager.boardWidth - ((size - 5) * BoardGraphicManager.cardWidth + (size - 6) * 2 * BoardGraphicManager.cardMargin)) / 2 : 0;
            // Five cards take 5*cardWidth + 8*cardMargin. With the numbers above that is 540, so
            // the row starts at 230. With five or fewer cards the same formula is used for size
            // cards.
            int lowerRowStartX = size > 5
                    ? (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * 5 + BoardGraphicManager.cardMargin * 8)) / 2
                    : (BoardGraphicManager.boardWidth - (BoardGraphicManager.cardWidth * size + (size - 1) * 2 * BoardGraphicManager.cardMargin)) / 2;
            // Consecutive cards are cardWidth + 2*cardMargin apart, which is 110 px with the
            // numbers above.
            for(byte i = 0; i < size; i++){
                CardView cardView = (CardView) handCards.get(i);
                int x;
                int y;
                if(size > 5){
                    if(i < size - 5){
                        x = (BoardGraphicManager.cardWidth + BoardGraphicManager.cardMargin * 2) * i + upperRowStartX;
                        y = upperRowY;
                    } else {
                        // i-(size-5) makes the first lower-row card index 0 in that row.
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
                // A zero duration places the cards without visible motion.
                anim.setDuration(animated ? animationDurations.getRearrangeDuration() : 0L);
                anim.playTogether(animX, animY);
                anim.start();
            }
        } catch(Exception e) {
            // The flag is cleared on failure so the board does not stay in the animating state.
            this.animating = false;
            Log.e("Scopone", "Exception BoardGameFragment animazioneRiordinoCarteBottom");
            e.printStackTrace();
        }
    }

    /**
     * Plays the scopa effect on deckImageView. First it grows from 0 to 1.3 over 400 ms. Then,
     * after a 200 ms delay, it shrinks back to 0 over 400 ms, about one second in total. Only
     * after that does the played card's own animation continue through animatePlayerCards.
     */
    public final void animateScopa(final MainActivity.PlayRequest playRequest){
        try {
            deckImageView.setVisibility(View.VISIBLE);
            if(boardLayout != null){
                // Moves the deck image above its siblings so the cards do not cover it.
                boardLayout.bringChildToFront(deckImageView);
            }
            final ObjectAnimator animationX = ObjectAnimator.ofFloat(deckImageView, "scaleX", 1.3f, 0f);
            final ObjectAnimator animationY = ObjectAnimator.ofFloat(deckImageView, "scaleY", 1.3f, 0f);
            final AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
            fadeOutAnimatorSet.setDuration(400);
            fadeOutAnimatorSet.setStartDelay(200);
            fadeOutAnimatorSet.playTogether(animationX, animationY);

            // The shrink listener is set up first because the grow listener starts this set when
            // it ends.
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
                        if (deckImageView != null) {
                            // The deck image is hidden again once it has shrunk to zero.
                            deckImageView.setVisibility(View.INVISIBLE);
                        }
                        // Without a played card the chain stops here, and the turn does not
                        // continue from this method.
                        if(playRequest != null && playRequest.getPlayedCard() != null){
                            animatePlayerCards(playRequest.getPlayedCard().getPosition(), true, playRequest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

            final ObjectAnimator animationScopawebX = ObjectAnimator.ofFloat(deckImageView, "scaleX", 0f, 1.3f);
            final ObjectAnimator animationScopawebY = ObjectAnimator.ofFloat(deckImageView, "scaleY", 0f, 1.3f);
            final AnimatorSet fadeInAnimatorSet = new AnimatorSet();
            fadeInAnimatorSet.setDuration(400);
            fadeInAnimatorSet.playTogether(animationScopawebX, animationScopawebY);

            fadeInAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    // Sound, vibration and the game info all fire as the grow phase begins, not
                    // when it ends.
                    try {
                        if (soundPlayer != null) {
                            soundPlayer.playSound(27);
                            if(playRequest != null && playRequest.getPlayedCard() != null){
                                // The second sound plays only for a card at position 0 or 2.
                                if(playRequest.getPlayedCard().getPosition() == 2 || playRequest.getPlayedCard().getPosition() == 0){
                                    soundPlayer.playSound(30);
                                }
                            }
                        }

                        // Vibrates for 500 ms only when enabled in settings and when activity is
                        // absent or isAdsViewed returns true.
                        if(SettingsActivity.vibrationEnabled){
                            if(activity == null || activity.isAdsViewed()) {
                                if (l() != null && l().getSystemService(Context.VIBRATOR_SERVICE) != null) {
                                    ((Vibrator)l().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                                }
                            }
                        }

                        if(activity != null){
                            activity.showGameInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                // Cancelling the grow set still fires onAnimationEnd, so the shrink phase and the
                // follow-up play start anyway.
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
}
