package it.dt.scopone.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.google.android.gms.common.images.ImageManager;
import it.dt.scopone.R;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AndroidVersion;
import unnamed.BoardGraphicManager;
import unnamed.DialogListener;
import unnamed.GoogleGameManager;
import unnamed.Logger;
import unnamed.StateGameManager;
import unnamed.TypeChangeListener;

/**
 * Board screen for four seat positions 0..3. Most methods catch and log exceptions, returning null
 * or 0 instead of throwing, so callers must check results.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener,
    DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  public CardView[] cardViewsTop;
  public CardView[] cardViewsLeft;
  public CardView[] bottomHandCards;
  public CardView[] bastoniCardViews;
  public View dealerRightView;
  public TextView levelBottom;
  public TextView levelRight;
  public CustomTextView nameRight;
  public CustomTextView statusText;
  public SquareProgressBar leftPlayerProgressBar;
  public SquareProgressBar leftPlayerProgress;
  public SquareProgressBar bottomPlayerProgressBar;
  public SquareProgressBar bottomPlayerProgress;
  public CustomTextView gameModeTextView;
  public CustomTextView bottomPlayerName;
  public CustomTextView bottomPlayerNameTextView;
  public CustomTextView leftPlayerNameTextView;
  public TextView leftLevelTextView;
  public TextView bottomLevelTextView;
  public ImageView[] bottomCoveredCardImageViews;
  public ImageView[] bottomPlayerCardViews;
  public ImageView[] cardBackBottom;
  public ImageView[] cardBackRight;
  public FrameLayout cardSlotRight;
  public FrameLayout cardSlotLeft;
  public FrameLayout cardSlotTop;
  public FrameLayout boardFrame;
  public View bottomOverlayView;
  public boolean gameStarted;
  public TypeChangeListener gameDialog;
  public DialogListener callback;
  public int cardMargin;
  // Layout della table
  public RelativeLayout boardLayout;
  public boolean animating;
  /**
   * Entries are cast to CardView and may be null.
   */
  public final List handCards;
  public final int cardDelay;
  public ImageView[] animatedCoveredCardImageViews;
  public CountDownTimer turnTimer;
  public MainActivity mainActivity;
  public String cardType;
  public String lastAnimationTag;

  // suit is one of 's', 'b', 'c', 'd'; value goes from 1 to 10
  public CardView getCardView(byte suit, byte value) {
    Throwable e;
    // Values outside 1..10 return null before any indexing; value 1 maps to slot 0 and value 10 to
    // slot 9.
    if (value < 1 || value > 10) {
      return null;
    }
    switch (suit) {
      case 's':
        try {
          return cardViewsTop[value - 1];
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
          return cardViewsLeft[value - 1];
        } catch (Exception exp3) {
          e = exp3;
        }
        break;
      case 'd':
        try {
          return bottomHandCards[value - 1];
        } catch (Exception exp4) {
          e = exp4;
        }
        break;
      default:
        return null;
    }
    // This is reached only when the array lookup threw, for example on a null or short array;
    // callers get null either way.
    Log.e("Scopone", "Exception BoardGameFragment getCardView");
    e.printStackTrace();
    return null;
  }

  /**
   * Types 0..4 select one of five hidden-card arrays; any other type returns null. The field array
   * itself is returned, so caller edits change the fragment's views.
   */
  public final ImageView[] getHiddenCards(byte type) {
    Throwable e;
    switch (type) {
      case 0:
        try {
          return cardBackBottom;
        } catch (Exception exp) {
          e = exp;
        }
        break;
      case 1:
        try {
          return bottomCoveredCardImageViews;
        } catch (Exception exp2) {
          e = exp2;
        }
        break;
      case 2:
        try {
          return bottomPlayerCardViews;
        } catch (Exception exp3) {
          e = exp3;
        }
        break;
      case 3:
        try {
          return cardBackRight;
        } catch (Exception exp4) {
          e = exp4;
        }
        break;
      case 4:
        try {
          return animatedCoveredCardImageViews;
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

  public String getMatchId() {
    return this.lastAnimationTag;
  }

  // Positions outside the visible board from which hidden cards start
  public final int getLeftMarginHiddenCards(int position) {
    Throwable e;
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

  /**
   * Positions 0 and 2 sit above the top edge and below the bottom edge. Positions 1 and 3 are
   * centred in a band that starts at screenWidth / divisor and is screenWidth / 3 tall, so the
   * width also drives vertical placement. With screenWidth 1080, cardHeight 200, version above 7:
   * 270 + (360 - 200) / 2 = 350.
   */
  public final int getTopMarginHiddenCards(int position) {
    try {
      int topMargin;
      // The band start depends on the Android version, a quarter of the screen width above 7.0 and
      // a third otherwise; setPlayerPhoto uses the same rule, so change both together.
      int divisor = AndroidVersion.getVersion() > 7.0 ? 4 : 3;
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
   * This reports the animating flag, which showPresetDialogList clears.
   */
  public boolean isAwaitingDialog() {
    return this.animating;
  }

  /**
   * The zero duration applies both moves at once. X sits a profile, side margin and star width in
   * from the right edge: 1080 - 100 - 20 - 40 = 920.
   */
  public final void animateLevelFrameTop() {
    ObjectAnimator xAnim = ObjectAnimator.ofFloat(this.boardFrame, "X", new float[]{
        (float) ((((BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
            - BoardGraphicManager.sideMargin) - BoardGraphicManager.starWidth))});
    ObjectAnimator yAnim = ObjectAnimator.ofFloat(this.boardFrame, "Y", new float[]{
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
      // Outside a multiplayer game the text is cleared and made INVISIBLE, which keeps its layout
      // space.
      if (StateGameManager.getInstance().getPreferences().getBoolean("inizio_partita_multiplayer")) {
        this.gameModeTextView.setText(GoogleGameManager.getInstance().getMatchInfoText().trim());
        this.gameModeTextView.setVisibility(View.VISIBLE);
        // The width is captured before the new text is measured, so the listener below acts only
        // after the width has changed.
        final int textWidth = this.gameModeTextView.getWidth();
        ViewTreeObserver textObs = this.gameModeTextView.getViewTreeObserver();
        if (textObs.isAlive()) {
          textObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
              try {
                if (getPointsTextBottom(BoardGameFragment.this).getWidth() != textWidth) {
                  // This centres the view horizontally, (screenWidth - width) / 2, and places it
                  // two card heights plus its own height below getCardsTop((byte) 0).
                  getPointsTextBottom(BoardGameFragment.this).getViewTreeObserver()
                      .removeGlobalOnLayoutListener(this);
                  ((RelativeLayout.LayoutParams) getPointsTextBottom(BoardGameFragment.this)
                      .getLayoutParams()).leftMargin = (BoardGraphicManager.screenWidth
                          - getPointsTextBottom(BoardGameFragment.this).getWidth()) / 2;
                  ((RelativeLayout.LayoutParams) getPointsTextBottom(BoardGameFragment.this)
                      .getLayoutParams()).topMargin = getBoardView(BoardGameFragment.this)
                          .getCardsTop((byte) 0)
                      + BoardGraphicManager.cardHeight + BoardGraphicManager.cardHeight
                      + getPointsTextBottom(BoardGameFragment.this).getHeight();
                  getPointsTextBottom(BoardGameFragment.this).requestLayout();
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

  public void resetProgressBars() {
    try {
      this.leftPlayerProgressBar.setProgress(0);
      this.leftPlayerProgress.setProgress(0);
      this.bottomPlayerProgress.setProgress(0);
      this.bottomPlayerProgressBar.setProgress(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setBottomCardsClickable(boolean enabled) {
    try {
      if (!(this.bottomOverlayView == null || !enabled)) {
        this.bottomOverlayView.setVisibility(View.VISIBLE);
        this.boardLayout.bringChildToFront(this.bottomOverlayView);
      }
      byte index = (byte) 0;
      // The byte index limits the walk to 127 entries; null entries are skipped.
      while (index < this.handCards.size()) {
        if (this.handCards.get(index) != null) {
          // When enabling, this returns at the first non-null card that is already clickable, so
          // the turn timer below is not started again for a hand that is already enabled.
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
      // The turn timer starts only in a multiplayer game, only when enabling, and only if a timer
      // exists.
      if (StateGameManager.getInstance().getPreferences().getBoolean("inizio_partita_multiplayer") && enabled &&
          this.turnTimer != null) {
        this.turnTimer.start();
      }
    } catch (Exception e) {
      Log.e("Scopone", "Exception BoardGameFragment setClickableCardViewsBottomPlayer");
      e.printStackTrace();
    }
  }

  public void onBoardEnabledChanged(boolean enabled) {
  }

  public synchronized void setPlayerLevelInBoard(int positionPlayer) {
    FrameLayout livelloFrameLayout = null;
    TextView livelloCustomTextView = null;
    try {
      switch (positionPlayer) {
        case 0:
          livelloCustomTextView = this.levelBottom;
          livelloFrameLayout = this.cardSlotTop;
          break;
        case 1:
          livelloCustomTextView = this.leftLevelTextView;
          livelloFrameLayout = this.cardSlotLeft;
          break;
        case 2:
          livelloCustomTextView = this.bottomLevelTextView;
          livelloFrameLayout = this.boardFrame;
          break;
        case 3:
          livelloCustomTextView = this.levelRight;
          livelloFrameLayout = this.cardSlotRight;
          break;
      }
      int livello = GoogleGameManager.getInstance().getLevel(positionPlayer);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard positionPlayer: " + positionPlayer);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livello: " + livello);
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livelloFrameLayout != null: " +
          (livelloFrameLayout != null));
      Logger.debug("BoardGameFragment setLivelloPlayerInBoard livelloCustomTextView != null: " +
          (livelloCustomTextView != null));
      // A level is shown only if it is positive and the position is 2 or the game is multiplayer;
      // otherwise the frame is hidden. Positions outside 0..3 leave both views null, so nothing
      // changes.
      if (livello > 0 && livelloCustomTextView != null && (positionPlayer == 2 ||
          StateGameManager.getInstance().getPreferences().getBoolean("inizio_partita_multiplayer"))) {
        if (livelloFrameLayout != null) {
          livelloFrameLayout.setVisibility(View.VISIBLE);
          livelloCustomTextView.setText("" + livello);
          livelloCustomTextView.setVisibility(View.VISIBLE);
        } else {
          // A text view without a frame shows nothing.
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

  public synchronized void setPlayerProfileName(String str) {
    Logger.debug("BoardGameFragment setNameUserPlayerProfileView name: " + str);
    if (this.bottomPlayerNameTextView == null) {
      return;
    }
    try {
      // A null or blank name hides the view; otherwise the trimmed name is shown and the listener
      // asks for one more layout pass, then removes itself.
      if (str == null || str.trim().equals("")) {
        this.bottomPlayerNameTextView.setVisibility(View.GONE);
      } else {
        this.bottomPlayerNameTextView.setText(str.trim());
        ViewTreeObserver viewTreeObserver = this.bottomPlayerNameTextView.getViewTreeObserver();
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
        this.bottomPlayerNameTextView.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      Log.e("Scopone", "Exception BoardGameFragment setNameUserPlayerProfileView");
      e.printStackTrace();
    }
  }

  public synchronized void setPlayerPhoto(Uri photo, byte type,
      String name) {
    int leftMarginBottomPlayer;
    int topMarginBottomPlayer;
    int leftMarginNameBottom;
    int topMarginNameBottom;
    SquareProgressBar profileView;
    CustomTextView profileNameView;
    try {
      int spazioMinimo = BoardGraphicManager.spaceUnit * 10;
      int divisor = (AndroidVersion.getVersion() > 7.0 ? 4 : 3);
      int sectionStart = BoardGraphicManager.screenWidth / divisor;
      int screenWidth = BoardGraphicManager.screenWidth;
      leftMarginBottomPlayer = sectionStart + ((screenWidth / 3 - spazioMinimo) / 2);
      topMarginBottomPlayer = screenWidth / 3 + ((screenWidth / 3 - spazioMinimo) / 2);
      // spazioMinimo is capped at a third of the screen width, and both margins then fall back to
      // the band edges. With screenWidth 1080 and spaceUnit 40, 400 is capped to 360, giving left
      // 270 (version above 7) and top 360. With spaceUnit 30 and no cap, left is 270 + (360 - 300)
      // / 2 = 300 and top is 360 + 30 = 390.
      if (spazioMinimo > BoardGraphicManager.screenWidth / 3) {
        spazioMinimo = BoardGraphicManager.screenWidth / 3;
        leftMarginBottomPlayer = BoardGraphicManager.screenWidth / (AndroidVersion.getVersion() > 7.0 ? 4 : 3);
        topMarginBottomPlayer = BoardGraphicManager.screenWidth / 3;
      }
      // Type selects the profile view, its name view and that view's target X/Y. The two
      // "NameBottom" locals hold the profile position and are also the base for placing the name.
      // For types 1 and 3 the Y is derived from leftMarginBottomPlayer.
      switch (type) {
        case 0:
          profileView = this.bottomPlayerProgress;
          profileNameView = this.bottomPlayerName;
          leftMarginNameBottom = topMarginBottomPlayer + spazioMinimo;
          topMarginNameBottom = 3;
          break;
        case 1:
          profileView = this.leftPlayerProgressBar;
          profileNameView = this.leftPlayerNameTextView;
          leftMarginNameBottom = BoardGraphicManager.sideMargin;
          topMarginNameBottom = leftMarginBottomPlayer - BoardGraphicManager.profileSize;
          break;
        case 2:
          profileView = this.bottomPlayerProgressBar;
          profileNameView = this.bottomPlayerNameTextView;
          leftMarginBottomPlayer = 3;
          // For type 2, Y is the screen height minus one card row when handCards holds at most 5
          // entries, or two rows when it holds more or is null, then minus 3, bottomMargin and
          // profileSize. With screenHeight 1920, cardHeight 200, 10 cards, bottomMargin 20 and
          // profileSize 100 this gives 1920 - 400 - 3 - 20 - 100 = 1397.
          leftMarginNameBottom = (BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
              - BoardGraphicManager.sideMargin;
          //noinspection ConstantConditions
          topMarginNameBottom = (BoardGraphicManager.screenHeight - ((this.handCards == null || this.handCards.size() > 5)
              ? BoardGraphicManager.cardHeight * 2 : BoardGraphicManager.cardHeight) - leftMarginBottomPlayer)
              - BoardGraphicManager.bottomMargin - BoardGraphicManager.profileSize;
          break;
        case 3:
          profileView = this.leftPlayerProgress;
          profileNameView = this.nameRight;
          leftMarginNameBottom = (BoardGraphicManager.screenWidth - BoardGraphicManager.profileSize)
              - BoardGraphicManager.sideMargin;
          topMarginNameBottom = leftMarginBottomPlayer - BoardGraphicManager.profileSize;
          break;
        // An unknown type leaves both views null, so reading the profile view's tree observer
        // throws and the outer handler logs it; nothing is placed.
        default:
          profileView = null;
          profileNameView = null;
          leftMarginNameBottom = 0;
          topMarginNameBottom = 0;
          break;
      }
      // Without a photo the camera drawable is used; otherwise ImageManager loads the Uri into the
      // profile image view.
      if (photo == null || profileView == null) {
        if (profileView != null) {
          profileView.setImage(R.drawable.camera);
        }
      } else {
        ImageManager.create(t()).loadImage(profileView.getImageView(), photo);
      }
      final SquareProgressBar profileViewFinal = profileView;
      final int leftMarginFinal = leftMarginNameBottom;
      final int topMarginFinal = topMarginNameBottom;
      ViewTreeObserver viewTreeObserver = profileView.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          public void onGlobalLayout() {
            try {
              // The listener removes itself first so placement runs once. The view is forced to a
              // profileSize square, moved with a 1 ms animation, and made visible only when that
              // animation ends.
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
      // An empty or null name hides the name view and returns before any name placement listener
      // is added.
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
      // regardless.
      final int width = profileNameView.getWidth();
      ViewTreeObserver viewTreeObserver2 = profileNameView.getViewTreeObserver();
      if (viewTreeObserver2.isAlive()) {
        viewTreeObserver2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          public void onGlobalLayout() {
            try {
              if ((BoardGraphicManager.starWidth > 0 && width != textView.getWidth()) || positionPlayer ==
                  2) {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri positionPlayer: "
                    + positionPlayer);
                Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri getLivello: "
                    + GoogleGameManager.getInstance().getLevel(positionPlayer));
                int leftMarginName = 10;
                int topMarginName = 0;
                // Type 1 puts the name to the right of the photo, lowered by starWidth when the
                // level is positive, and later turns it 90 degrees about its top-left corner.
                if (positionPlayer == 1) {
                  leftMarginName = leftMarginFinal2 + BoardGraphicManager.profileSize + 10
                      + textView.getHeight();
                  topMarginName = topMarginFinal2 + (GoogleGameManager.getInstance().getLevel(1) > 0 ?
                      BoardGraphicManager.starWidth : 0);
                } else if (positionPlayer == 3) {
                  // Type 3 puts the name to the left of the photo and turns it -90 degrees about
                  // its top-right corner. With X 960, text width 200 and height 40: 960 - 200 - 40
                  // - 10 = 710.
                  leftMarginName = ((leftMarginFinal2 - textView.getWidth()) - textView
                      .getHeight()) - 10;
                  topMarginName = topMarginFinal2 + (GoogleGameManager.getInstance().getLevel(3) > 0 ?
                      BoardGraphicManager.starWidth : 0);
                } else if (positionPlayer == 2) {
                  topMarginName = (topMarginFinal2 + BoardGraphicManager.profileNameOffset) - textView
                      .getHeight();
                } else if (positionPlayer == 0) {
                  Logger.debug("BoardGameFragment setPhotoNamePlayerProfileViewUri widthStarBottomPlayerBoardGameImageView: "
                      + BoardGraphicManager.starWidth);
                  // Type 0 right-aligns the name with the photo's right edge, shifted left by
                  // starWidth when the level is positive.
                  leftMarginName = (leftMarginFinal2 + BoardGraphicManager.profileSize) - textView.getWidth() -
                      (GoogleGameManager.getInstance().getLevel(0) > 0 ? BoardGraphicManager.starWidth : 0);
                  topMarginName = ((topMarginFinal2 + BoardGraphicManager.profileNameOffset) + 10);
                } else {
                  leftMarginName = 0;
                }
                Logger.debug("BoardGameFragment setPhotoPlayerProfileViewUri positionPlayer: "
                    + AppConfig.positionToString(positionPlayer));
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
                // This brings the profile view to the front, not the name view.
                getBoardLayout(BoardGameFragment.this).bringChildToFront(profileView2);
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

  public void setPlayerTimer(int positionPlayer, int seconds) {
    String timeColor;
    switch (positionPlayer) {
      case 0:
        try {
          // Above 20 seconds one colour is used, at 20 or fewer the other. Each position shows its
          // seconds on one bar and zeroes the other three; positions outside 0..3 do nothing.
          if (seconds > 20) {
            timeColor = "#18ec71";
          } else {
            timeColor = "#df0000";
          }
          this.bottomPlayerProgress.setColor(timeColor);
          this.bottomPlayerProgress.setProgress(seconds);
          this.leftPlayerProgressBar.setProgress(0);
          this.leftPlayerProgress.setProgress(0);
          this.bottomPlayerProgressBar.setProgress(0);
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
          this.leftPlayerProgressBar.setColor(timeColor);
          this.leftPlayerProgressBar.setProgress(seconds);
          this.bottomPlayerProgress.setProgress(0);
          this.leftPlayerProgress.setProgress(0);
          this.bottomPlayerProgressBar.setProgress(0);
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
          this.bottomPlayerProgressBar.setColor(timeColor);
          this.bottomPlayerProgressBar.setProgress(seconds);
          this.bottomPlayerProgress.setProgress(0);
          this.leftPlayerProgressBar.setProgress(0);
          this.leftPlayerProgress.setProgress(0);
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
          this.leftPlayerProgress.setColor(timeColor);
          this.leftPlayerProgress.setProgress(seconds);
          this.bottomPlayerProgress.setProgress(0);
          this.leftPlayerProgressBar.setProgress(0);
          this.bottomPlayerProgressBar.setProgress(0);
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

  public final void showPresetDialogList(MainActivity.PlayRequest playRequest) {
    try {
      if (this.gameDialog == null) {
        // The dialog is built once with the cardType current at that moment and reused afterwards,
        // so later cardType changes do not reach it.
        this.gameDialog = new TypeChangeListener(l(), this.mainActivity, this.cardType);
      }
      this.gameDialog.show(playRequest.getPlayedCard(), playRequest.getTakenCards());
      // The flag is cleared only after show returns; if show throws, it keeps its value.
      this.animating = false;
    } catch (Exception exp) {
      Log.d("Scopone", "Exception BoardGameFragment showPreseDialogList");
      exp.printStackTrace();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement DialogListener, or attaching throws ClassCastException.
    this.callback = (DialogListener) activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
