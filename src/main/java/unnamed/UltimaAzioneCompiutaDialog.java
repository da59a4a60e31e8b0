/*
 * Shows one player's last completed move in a dialog: the card they played, the table cards
 * involved laid out in two rows of four and each framed as taken or left, and an arrow on that
 * player's side. The constructor inflates the layout and caches every view. showAction fills the
 * views for a seat and records the seat it showed in the shared seat field, or 4 when there was no
 * card. show reads that field to decide whether to appear, and the left and right buttons step to
 * other seats starting from it. Every method catches and prints its own exceptions.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UltimaAzioneCompiutaDialog extends Dialog implements
        android.view.View.OnClickListener {

    public MainActivity activity;
    /**
     * Eight card slots in one fixed order: indices 0 to 3 are the first row and 4 to 7 the second,
     * and the image at index i sits inside the frame at index i of tableCardFrames.
     */
    public List<ImageView> tableCardImages;
    public List<FrameLayout> tableCardFrames;
    public LinearLayout firstRowLayout;
    public LinearLayout secondRowLayout;
    public SquareProgressBar topPlayerPhoto;
    public SquareProgressBar leftPlayerPhoto;
    public SquareProgressBar bottomPlayerPhoto;
    public SquareProgressBar rightPlayerPhoto;
    public ImageView topTakeArrow;
    public ImageView leftTakeArrow;
    public ImageView bottomTakeArrow;
    public ImageView rightTakeArrow;
    public ImageView topDropArrow;
    public ImageView leftDropArrow;
    public ImageView bottomDropArrow;
    public ImageView rightDropArrow;
    public ImageView playedCardImage;
    /**
     * Picks the card image set passed to BitmapManager; the constructor stores it as given, while
     * setCardType stores it trimmed.
     */
    public String cardType;
    // 4 means no seat selected
    public int seat = 4;

    /**
     * Everything runs inside one try, so if a lookup or cast fails the exception is printed and
     * the dialog is still built, with every field assigned after that point left null.
     */
    public UltimaAzioneCompiutaDialog(MainActivity a, String cardType) {
        super(a);
        try {
            // Android requires window features to be requested before setContentView adds content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ultima_azione_compiuta_dialog);

            activity = a;

            this.cardType = cardType;

            // The add order defines the slot index that showAction uses, and it must match the
            // order of the image list below.
            tableCardFrames = new ArrayList<>();
            tableCardFrames.add((FrameLayout) findViewById(R.id.primaCartaPrimaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.secondaCartaPrimaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.terzaCartaPrimaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.quartaCartaPrimaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.primaCartaSecondaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.secondaCartaSecondaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.terzaCartaSecondaFilaDelBancoFrameLayout));
            tableCardFrames.add((FrameLayout) findViewById(R.id.quartaCartaSecondaFilaDelBancoFrameLayout));

            tableCardImages = new ArrayList<>();
            tableCardImages.add((ImageView) findViewById(R.id.primaCartaPrimaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.secondaCartaPrimaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.terzaCartaPrimaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.quartaCartaPrimaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.primaCartaSecondaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.secondaCartaSecondaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.terzaCartaSecondaFilaDelBancoImageView));
            tableCardImages.add((ImageView) findViewById(R.id.quartaCartaSecondaFilaDelBancoImageView));

            firstRowLayout = (LinearLayout) findViewById(R.id.primaFilaCarteSulBancoLinearLayout);
            secondRowLayout = (LinearLayout) findViewById(R.id.secondaFilaCarteSulBancoLinearLayout);

            topPlayerPhoto = (SquareProgressBar) findViewById(R.id.photoTopPlayerUltimaAzioneCompiutaSProgressbar);
            // Default picture, rounded corners, a green border of width 4 and no progress.
            topPlayerPhoto.setImage(R.drawable.photo_profile_default);
            topPlayerPhoto.setRoundedCorners(true);
            topPlayerPhoto.setColor("#18ec71");
            topPlayerPhoto.setWidth(4);
            topPlayerPhoto.setProgress(0);

            // The photo size is applied only once the first layout pass has run.
            // addOnGlobalLayoutListener throws on an observer that is no longer alive, hence the
            // check.
            ViewTreeObserver viewTreeTopPlayerPhotoObserver = topPlayerPhoto.getViewTreeObserver();
            if (viewTreeTopPlayerPhotoObserver.isAlive()) {
                viewTreeTopPlayerPhotoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Removing the listener first makes it run only once, because the size
                            // change and requestLayout below start another layout pass. The casts
                            // assume the photo's parent is a LinearLayout; otherwise the exception
                            // is printed and the photo keeps its laid-out size.
                            topPlayerPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((LinearLayout.LayoutParams) topPlayerPhoto.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((LinearLayout.LayoutParams) topPlayerPhoto.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            topPlayerPhoto.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The left, bottom and right photos get the same setup and one-shot resize as the top
            // one.
            leftPlayerPhoto = (SquareProgressBar) findViewById(R.id.photoLeftPlayerUltimaAzioneCompiutaSProgressbar);
            leftPlayerPhoto.setImage(R.drawable.photo_profile_default);
            leftPlayerPhoto.setRoundedCorners(true);
            leftPlayerPhoto.setColor("#18ec71");
            leftPlayerPhoto.setWidth(4);
            leftPlayerPhoto.setProgress(0);

            ViewTreeObserver viewTreeLeftPlayerPhotoObserver = leftPlayerPhoto.getViewTreeObserver();
            if (viewTreeLeftPlayerPhotoObserver.isAlive()) {
                viewTreeLeftPlayerPhotoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            leftPlayerPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((LinearLayout.LayoutParams) leftPlayerPhoto.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((LinearLayout.LayoutParams) leftPlayerPhoto.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            leftPlayerPhoto.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            bottomPlayerPhoto = (SquareProgressBar) findViewById(R.id.photoBottomPlayerUltimaAzioneCompiutaSProgressbar);
            bottomPlayerPhoto.setImage(R.drawable.photo_profile_default);
            bottomPlayerPhoto.setRoundedCorners(true);
            bottomPlayerPhoto.setColor("#18ec71");
            bottomPlayerPhoto.setWidth(4);
            bottomPlayerPhoto.setProgress(0);

            ViewTreeObserver viewTreeBottomPlayerPhotoObserver = bottomPlayerPhoto.getViewTreeObserver();
            if (viewTreeBottomPlayerPhotoObserver.isAlive()) {
                viewTreeBottomPlayerPhotoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            bottomPlayerPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((LinearLayout.LayoutParams) bottomPlayerPhoto.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((LinearLayout.LayoutParams) bottomPlayerPhoto.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            bottomPlayerPhoto.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            rightPlayerPhoto = (SquareProgressBar) findViewById(R.id.photoRightPlayerUltimaAzioneCompiutaSProgressbar);
            rightPlayerPhoto.setImage(R.drawable.photo_profile_default);
            rightPlayerPhoto.setRoundedCorners(true);
            rightPlayerPhoto.setColor("#18ec71");
            rightPlayerPhoto.setWidth(4);
            rightPlayerPhoto.setProgress(0);

            ViewTreeObserver viewTreeRightPlayerPhotoObserver = rightPlayerPhoto.getViewTreeObserver();
            if (viewTreeRightPlayerPhotoObserver.isAlive()) {
                viewTreeRightPlayerPhotoObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            rightPlayerPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            ((LinearLayout.LayoutParams) rightPlayerPhoto.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((LinearLayout.LayoutParams) rightPlayerPhoto.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            rightPlayerPhoto.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Each side has a take arrow and a drop arrow; one call to showAction makes at most
            // one of these eight visible, on the side of the player who played.
            topTakeArrow = (ImageView) findViewById(R.id.frecciaDiPresaTopUltimaAzioneCompiutaImageView);
            leftTakeArrow = (ImageView) findViewById(R.id.frecciaDiPresaLeftUltimaAzioneCompiutaImageView);
            bottomTakeArrow = (ImageView) findViewById(R.id.frecciaDiPresaBottomUltimaAzioneCompiutaImageView);
            rightTakeArrow = (ImageView) findViewById(R.id.frecciaDiPresaRightUltimaAzioneCompiutaImageView);
            topDropArrow = (ImageView) findViewById(R.id.frecciaDiCalataTopUltimaAzioneCompiutaImageView);
            leftDropArrow = (ImageView) findViewById(R.id.frecciaDiCalataLeftUltimaAzioneCompiutaImageView);
            bottomDropArrow = (ImageView) findViewById(R.id.frecciaDiCalataBottomUltimaAzioneCompiutaImageView);
            rightDropArrow = (ImageView) findViewById(R.id.frecciaDiCalataRightUltimaAzioneCompiutaImageView);
            playedCardImage = (ImageView) findViewById(R.id.cartaGiocataUltimaAzioneCompiutaImageView);

            CustomButton closeCustomButton = (CustomButton) findViewById(R.id.closeCustomButtonUltimaAzioneCompiutaDialog);
            // All three buttons share this dialog as their listener, and onClick tells them apart
            // by view id.
            closeCustomButton.setOnClickListener(this);

            ImageButton leftImageButton = (ImageButton) findViewById(R.id.leftImageButtonUltimaAzioneCompiutaDialog);
            leftImageButton.setOnClickListener(this);

            ImageButton rightImageButton = (ImageButton) findViewById(R.id.rightImageButtonUltimaAzioneCompiutaDialog);
            rightImageButton.setOnClickListener(this);

            // A transparent window background leaves only the layout's own shapes visible. Touches
            // outside the dialog do not close it, but the back key still cancels it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null, blank, or a card type equal to the current one after trimming. The stored type is
     * always trimmed.
     */
    public void setCardType(String cardType) {
        try {
            // Example: with current type "a", the argument " a " is ignored, while " b " stores
            // "b".
            if (cardType != null && !cardType.trim().equals("") && !cardType.trim().equals(this.cardType)) {
                this.cardType = cardType.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the dialog from the last card recorded for seatParam in CardZones, together with
     * that seat's played and taken card lists. When there is no last card it sets seat to 4 and
     * returns before touching any view, so whatever was drawn earlier stays on screen. Otherwise
     * seat comes from the card's own player seat, not from seatParam, and onClick steps on from
     * that value.
     */
    public final void showAction(int seatParam) {
        try {
            /* get last card */
            StateGameManager.Card lastPlayedCard = StateGameManager.CardZones.getInstance().getLastCardBySeat(seatParam);
            List<StateGameManager.Card> tablePlayedCards = StateGameManager.CardZones.getInstance().getPlayedCardsBySeat(seatParam);
            List<StateGameManager.Card> tableTakenCards = StateGameManager.CardZones.getInstance().getTakenCardsBySeat(seatParam);

            if (lastPlayedCard == null) {
                seat = 4;
                return;
            } else {
                seat = lastPlayedCard.getPlayerSeat();
            }

            // All arrows are hidden and every photo is reset to the not-on-turn background, so
            // nothing from the previously shown seat remains.
            topTakeArrow.setVisibility(View.INVISIBLE);
            leftTakeArrow.setVisibility(View.INVISIBLE);
            bottomTakeArrow.setVisibility(View.INVISIBLE);
            rightTakeArrow.setVisibility(View.INVISIBLE);
            topDropArrow.setVisibility(View.INVISIBLE);
            leftDropArrow.setVisibility(View.INVISIBLE);
            bottomDropArrow.setVisibility(View.INVISIBLE);
            rightDropArrow.setVisibility(View.INVISIBLE);

            topPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_non_di_turno_ultima_azione_compiuta);
            topPlayerPhoto.setProgress(0);
            rightPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_non_di_turno_ultima_azione_compiuta);
            rightPlayerPhoto.setProgress(0);
            bottomPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_non_di_turno_ultima_azione_compiuta);
            bottomPlayerPhoto.setProgress(0);
            leftPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_non_di_turno_ultima_azione_compiuta);
            leftPlayerPhoto.setProgress(0);

            ImageView playerTurnArrow = null;
            ImageView playerDropArrow = null;
            SquareProgressBar playerSquareView = null;
            // Seats map to sides: 0 top, 1 left, 2 bottom, 3 right. Any other value leaves all
            // three locals null, and then no photo is highlighted.
            switch (lastPlayedCard.getPlayerSeat()) {
                case 0:
                    playerTurnArrow = topTakeArrow;
                    playerDropArrow = topDropArrow;
                    playerSquareView = topPlayerPhoto;
                    break;
                case 1:
                    playerTurnArrow = leftTakeArrow;
                    playerDropArrow = leftDropArrow;
                    playerSquareView = leftPlayerPhoto;
                    break;
                case 2:
                    playerTurnArrow = bottomTakeArrow;
                    playerDropArrow = bottomDropArrow;
                    playerSquareView = bottomPlayerPhoto;
                    break;
                case 3:
                    playerTurnArrow = rightTakeArrow;
                    playerDropArrow = rightDropArrow;
                    playerSquareView = rightPlayerPhoto;
                    break;
            }

            if (playerSquareView != null) {
                playerSquareView.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_ultima_azione_compiuta);
            }

            // The played card is shown whatever the table lists hold.
            playedCardImage.setImageBitmap(BitmapManager.getBitmapCard(lastPlayedCard.getSeed(), lastPlayedCard.getSymbol(), cardType));
            playedCardImage.setVisibility(View.VISIBLE);

            if (tablePlayedCards != null && tablePlayedCards.size() != 0) {

                firstRowLayout.setVisibility(View.VISIBLE);

                // Example: 5 played cards show both rows and fill slots 0 to 4. With 3 cards the
                // second row is hidden but still takes up its space, since INVISIBLE does not
                // collapse a view.
                if (tablePlayedCards.size() > 4) {
                    secondRowLayout.setVisibility(View.VISIBLE);
                } else {
                    secondRowLayout.setVisibility(View.INVISIBLE);
                }

                // Every frame is first collapsed with GONE, so slots left over from an earlier,
                // longer list disappear; the loop below reopens only the slots it fills.
                for (int i = 0; i < tableCardFrames.size(); i++) {
                    tableCardFrames.get(i).setVisibility(View.GONE);
                }

                // With no taken cards the drop arrow is shown, otherwise the take arrow.
                if (tableTakenCards == null || tableTakenCards.size() == 0) {
                    playerDropArrow.setVisibility(View.VISIBLE);
                    playerDropArrow.invalidate();
                } else {
                    playerTurnArrow.setVisibility(View.VISIBLE);
                    playerTurnArrow.invalidate();
                }

                Logger.log("UltimaAzioneCompiutaDialog show");
                for (int i = 0; i < tablePlayedCards.size(); i++) {

                    StateGameManager.Card card = tablePlayedCards.get(i);
                    // Cards past the eighth, and null cards, are skipped, so their slots stay
                    // hidden.
                    if (card != null && i < tableCardImages.size() && i < tableCardFrames.size()) {
                        ImageView cardImageView = tableCardImages.get(i);
                        FrameLayout cardFrameLayout = tableCardFrames.get(i);
                        if (cardImageView != null && cardFrameLayout != null) {
                            cardImageView.setImageBitmap(BitmapManager.getBitmapCard(card.getSeed(), card.getSymbol(), cardType));
                            cardImageView.setVisibility(View.VISIBLE);

                            boolean cartaPresasulTavolo = false;
                            // Linear scan that stops at the first taken card with the same seed
                            // and symbol. A match gives the frame the taken background, and no
                            // match gives it the left-on-table background.
                            for (int j = 0; !cartaPresasulTavolo && tableTakenCards != null && j < tableTakenCards.size(); j++) {
                                StateGameManager.Card cartaPresa = tableTakenCards.get(j);
                                if (cartaPresa != null && cartaPresa.getSeed() == card.getSeed() && cartaPresa.getSymbol() == card.getSymbol()) {
                                    cartaPresasulTavolo = true;
                                }
                            }
                            Logger.log("UltimaAzioneCompiutaDialog show cartaPresasulTavolo: " + cartaPresasulTavolo);
                            cardFrameLayout.setVisibility(View.VISIBLE);
                            cardFrameLayout.setBackgroundResource(cartaPresasulTavolo ? R.drawable.rectangle_carta_presa_sul_tavolo : R.drawable.rectangle_carta_lasciata_sul_tavolo);
                            cardFrameLayout.invalidate();
                        }
                    }
                }
            } else {
                // With no played cards both rows are hidden but keep their space, and only the
                // drop arrow is shown.
                firstRowLayout.setVisibility(View.INVISIBLE);
                secondRowLayout.setVisibility(View.INVISIBLE);
                playerDropArrow.setVisibility(View.VISIBLE);
                playerDropArrow.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left and right step to the previous or next seat from the current one; close dismisses. seat
     * is narrowed to byte for SeatUtils.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v != null) {
                // A step passes over the seats that have not played yet, at most once round the table.
                byte step = (byte) seat;
                // Each pass feeds SeatUtils the seat it returned on the previous pass, so the
                // steps keep moving round the table. The loop goes on only because showAction
                // resets seat to 4 for a seat with no last card. After four empty seats it stops
                // with seat at 4, and the views still show the last seat that had a card.
                int tries = 0;
                if (v.getId() == R.id.leftImageButtonUltimaAzioneCompiutaDialog) {
                    do { showAction(step = SeatUtils.previousPlayer(step)); } while (seat == 4 && ++tries < 4);
                } else if (v.getId() == R.id.closeCustomButtonUltimaAzioneCompiutaDialog) {
                    dismiss();
                } else if (v.getId() == R.id.rightImageButtonUltimaAzioneCompiutaDialog) {
                    do { showAction(step = SeatUtils.nextPlayer(step)); } while (seat == 4 && ++tries < 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // showAction runs first, for seat value 4, so the views and seat are updated even when the
        // checks below keep the dialog hidden.
        showAction(4);
        // The dialog stays hidden when the game state asks to skip dialogs or when showAction
        // found no card.
        if (StateGameManager.getInstance().getStateGameInstance().shouldSkipDialogs() || seat == 4) {
            return;
        }
        super.show();
    }
}
