/*
 * Plays whole deals against the bots through MainActivity under Robolectric and checks what
 * follows: the score pages and their totals, the next deal, the end of the game and a new one, the
 * score pages after a recreation or a relaunch, the last-action dialog and the game-info dialog.
 * userStep advances the paused main looper 250 ms at a time and plays for the user when his hand
 * is clickable. playDeal repeats userStep until summaryScoreView is set, and playCards until a
 * card count is reached. The engine and its state are shared singletons. @Before clears them, and
 * the relaunch tests stop the application's timer and reset the state themselves before building a
 * new activity.
 */
package it.dt.scopone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import it.dt.scopone.ui.fragment.BoardGameFragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import unnamed.BitmapManager;
import unnamed.ItemDetailScoreFragment;
import unnamed.PlayModeDialog;
import unnamed.StateGameManager;
import unnamed.TakeChoiceDialog;
import unnamed.UltimaAzioneCompiutaDialog;

/**
 * After each deal: the score pages, the next deal, the end of the game; pause and restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreHostTest {

    /**
     * Singletons: every test and every activity sees the same objects, so the totals and counters
     * read here are the ones the app wrote.
     */
    private final StateGameManager engine = StateGameManager.getInstance();
    private final StateGameManager.StateGame state = StateGameManager.getStateGame();

    @Before
    public void noGameInProgress() {
        state.resetGame();
        // the engine is process-wide: no online match left on by another test (the score pages' "Continua" depends on it)
        engine.setMultiplayer(false);
    }

    private static void idle() {
        // Runs the tasks that are due now without moving the clock forward; timers set for later
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gioca, then Gioca con i bot. */
    private ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.singlePlayerButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.giocaConBotButton).performClick();
        idle();
        return controller;
    }

    /**
     * Cards still in the four hands: 40 right after a deal of ten each, 36 after a Normale deal (4
     * × 9), and 0 once all are played.
     */
    private int cardsInHands() {
        int n = 0;
        for (byte seat = 0; seat < 4; seat++) {
            n += engine.getCardGameBySeat(seat).quantityCard();
        }
        return n;
    }

    /** One turn as the app plays it: a bot through playNextCard, the user by tapping a card. */
    private void playTurn(MainActivity activity) {
        // Seat 2 is played as a tap would be, with the first card of the engine's hand and index
        // 0. The other seats are made to play at once instead of waiting for their timer.
        if (state.getInteger("giocatore_di_turno") == 2) {
            StateGameManager.Card card = (StateGameManager.Card) engine.getCardGameBySeat((byte) 2).getCards().get(0);
            activity.onCardSelected(card.getSeed(), card.getSymbol(), 0);
        } else {
            activity.playNextCard();
        }
        idle();
    }

    /**
     * Plays the deal at the app's pace: the bots play on their timer, the user taps a card when the
     * board offers the hand; the board reports the end of the deal (event 22).
     */
    private void playDeal(MainActivity activity) {
        // 600 steps of 250 ms give the deal 150 s of app time before the test fails.
        for (int step = 0; activity.summaryScoreView == null; step++) {
            assertTrue("deal does not end", step < 600);
            userStep(activity);
        }
    }

    private ItemDetailScoreFragment scorePage(MainActivity activity, int page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Score pages are found by currentPage among the live fragments. The result is null
            // when the page is not shown, which the tests use to check that the pages are gone.
            if (fragment instanceof ItemDetailScoreFragment && ((ItemDetailScoreFragment) fragment).currentPage == page) {
                return (ItemDetailScoreFragment) fragment;
            }
        }
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    private static int flag(Boolean won) {
        return won ? 1 : 0;
    }

    @Test
    public void scorePagesAfterADealShowTheDealsCardsAndPoints() {
        MainActivity activity = startGame().get();
        playDeal(activity);

        assertNotNull(activity.summaryScoreView);
        assertTrue(state.getBoolean("score_calcolato"));
        // every card has been played and taken: no hand card on the board, nothing left on the table
        assertEquals(0, activity.boardGameFragment.handCards.size());
        assertEquals(0, engine.getBoardGame().getCardCount());
        // Owners 0 and 2 count as the user's side; page 1 lists their cards in the user's column
        // and the rest in the other.
        int userCards = 0;
        for (StateGameManager.Card card : state.getDeck()) {
            if (card.getProprietarioGiocatore() == 0 || card.getProprietarioGiocatore() == 2) {
                userCards++;
            }
        }
        ItemDetailScoreFragment cards = scorePage(activity, 1);
        assertEquals(userCards, cards.elencoCarteUtenteLinearLayout.getChildCount());
        assertEquals(40 - userCards, cards.elencoCarteAndroidLinearLayout.getChildCount());
        assertTrue(text(cards.headerUsertextView).endsWith(" " + userCards));
        // The cards point goes to the side with more than 20 cards, and to neither on 20 each.
        // With 22 cards the user shows 1, the other side 0, and a smiling face; with 18 it is the
        // reverse and a sad face; with 20 both show 0 and a plain face.
        assertEquals(String.valueOf(flag(userCards > 20)), text(cards.puntiUserTextView));
        assertEquals(String.valueOf(flag(userCards < 20)), text(cards.puntiAndroid8TextView));
        assertEquals(userCards > 20 ? R.drawable.smile_face_48 : userCards < 20 ? R.drawable.sad_face_48 : R.drawable.plain_face_48,
                shadowOf(cards.faceImage.getDrawable()).getCreatedFromResId());

        int userPoints = 0;
        int androidPoints = 0;
        // Pages 1 to 4 each show a point count per side. In a game's first deal their sums equal
        // the game totals.
        for (int page = 1; page <= 4; page++) {
            ItemDetailScoreFragment scorePage = scorePage(activity, page);
            assertNotNull("page " + page, scorePage);
            userPoints += Integer.parseInt(text(scorePage.puntiUserTextView));
            androidPoints += Integer.parseInt(text(scorePage.puntiAndroid8TextView));
        }
        // the four pages hold every point of the deal, which calculateScore added to the game
        assertEquals(state.getInteger("score_score_user").intValue(), userPoints);
        assertEquals(state.getInteger("score_score_android").intValue(), androidPoints);
        // Page 3 lists the user's denari cards and page 4 his scope, one child view per card.
        assertEquals(engine.getDenariUserPlayer().size(), scorePage(activity, 3).elencoCarteUtenteLinearLayout.getChildCount());
        assertEquals(engine.getScopedUserPlayer().size(), scorePage(activity, 4).elencoCarteUtenteLinearLayout.getChildCount());
    }

    @Test
    public void goingOnFromTheScorePagesDealsTheNextDealUntilTheTargetEndsTheGame() {
        // target 31, out of reach in one deal (a side plays 20 cards: at most 20 scope + 4 points),
        // so the score pages go on to a second deal at least once
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.TYPE_SCORE_PREFERENCE_VALUE, "31").commit();
        MainActivity activity = startGame().get();
        // The target the state took from the preference, and the dealer of the first deal, read
        // before Continua moves the dealer on.
        int target = state.getInteger("op_punteggio_fine_partita");
        int dealer = state.getInteger("giocatore_mazziere");
        playDeal(activity);
        int user = state.getInteger("score_score_user");
        int android = state.getInteger("score_score_android");

        // Continua on the summary closes the score pages and deals the next hand.
        activity.summaryScoreView.findViewById(R.id.continuaSummaryScoreButton).performClick();
        idle();

        assertNull(activity.summaryScoreView);
        assertNull(scorePage(activity, 1));
        // A fresh deal: all 40 cards are in the hands and none is played. The dealer has moved one
        // seat on (3 becomes 0), the game totals are carried over and the deal's score is not yet
        // computed.
        assertEquals(40, cardsInHands());
        assertTrue(state.isNoCardPlayed());
        assertEquals((dealer + 1) % 4, state.getInteger("giocatore_mazziere").intValue());
        assertEquals(user, state.getInteger("score_score_user").intValue());
        assertEquals(android, state.getInteger("score_score_android").intValue());
        assertFalse(state.getBoolean("score_calcolato"));

        playDeal(activity);
        // Continua and a full deal are repeated until the state reports the game over, with at
        // most 18 more deals (deal 2 to 19).
        for (int deal = 2; !state.isGameEnded(); deal++) {
            assertTrue("game does not end", deal < 20);
            activity.summaryScoreView.findViewById(R.id.continuaSummaryScoreButton).performClick();
            idle();
            playDeal(activity);
        }
        user = state.getInteger("score_score_user");
        android = state.getInteger("score_score_android");
        // At the end one side has reached the target and the two totals differ.
        assertTrue(Math.max(user, android) >= target);
        assertTrue(user != android);
        TextView button = activity.summaryScoreView.findViewById(R.id.continuaSummaryScoreButton);
        // On the last summary the same button shows the new-game label.
        assertEquals(activity.getString(R.string.nuova_partita_summary_score), button.getText().toString());

        button.performClick();
        idle();
        // The new-game button drops the board and shows the play-mode dialog. Choosing the bots
        // there starts a new game with both totals at 0 and a full deal.
        assertNull(activity.boardGameFragment);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PlayModeDialog);
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.giocaConBotButton).performClick();
        idle();
        assertFalse(state.isGameEnded());
        assertEquals(0, state.getInteger("score_score_user").intValue());
        assertEquals(0, state.getInteger("score_score_android").intValue());
        assertEquals(40, cardsInHands());
    }

    @Test
    public void aGameInProgressSurvivesPauseAndRestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Calls the menu handler directly with the bot button's id, in place of the two clicks
        // that startGame makes.
        controller.get().onMenuButtonClicked(R.id.giocaConBotButton);
        idle();
        // Six turns through playTurn, with the bots made to play rather than waiting on their
        // timer.
        for (int i = 0; i < 6; i++) {
            playTurn(controller.get());
        }
        int played = state.getInteger("progressivo_carta");
        int turn = state.getInteger("giocatore_di_turno");
        // A copy of the hand, compared after the restart with the list the engine brings back.
        List userHand = new java.util.ArrayList(engine.getCardGameBySeat((byte) 2).getCards());
        int tableCards = engine.getBoardGame().getCardCount();
        // Takes the activity through pause, stop and destroy, as the system does when it ends it.
        controller.pause().stop().destroy();

        // the process ends: the move the closed board was still animating, and the bot timer its end
        // starts, run out here (with no activity the bot plays nothing) instead of in the restarted
        // app, and the engine starts again with no game
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            // getNextScheduledTaskTime is zero once nothing is queued. Until then the clock moves
            // on 100 ms at a time, at most 100 times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ((CustomApplication) controller.get().getApplication()).stopCardToPlayCountDownTimer();
        state.resetGame();
        // After resetGame there is no game, so the game the asserts below find must be brought
        // back by the new activity's setup.
        assertTrue(state.isGameEnded());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(state.isGameEnded());
        assertEquals(played, state.getInteger("progressivo_carta").intValue());
        assertEquals(turn, state.getInteger("giocatore_di_turno").intValue());
        // The same cards in the same order as before the pause.
        assertEquals(userHand, engine.getCardGameBySeat((byte) 2).getCards());
        assertEquals(tableCards, engine.getBoardGame().getCardCount());
        // the menu continues it
        restarted.onMenuButtonClicked(R.id.singlePlayerButton);
        idle();
        // Continuing through the menu keeps the counter, so no card is dealt or played again.
        assertEquals(played, state.getInteger("progressivo_carta").intValue());
    }

    /** Normale to 31, out of reach in one deal: the deal is played to its score pages. */
    private ActivityController<MainActivity> playNormaleDealToItsScorePages() {
        // commit writes the preferences at once, before startGame builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.TYPE_SCORE_PREFERENCE_VALUE, "31").putString("TypeScopone", "Normale").commit();
        ActivityController<MainActivity> controller = startGame();
        playDeal(controller.get());
        return controller;
    }

    /** The cards that page 1 shows, the user's team's column then the other's, each as seed index and symbol. */
    private List<String> cardsOfPage1(MainActivity activity) {
        ItemDetailScoreFragment page = scorePage(activity, 1);
        // Rows of image views per seed, in the order denier, cup, sword, club. A view found at
        // index i of row s is the card of seed s and symbol i + 1.
        ImageView[][] seeds = {page.denierViews, page.cupViews, page.swordViews, page.clubViews};
        List<String> cards = new java.util.ArrayList<>();
        for (LinearLayout column : new LinearLayout[] {page.elencoCarteUtenteLinearLayout, page.elencoCarteAndroidLinearLayout}) {
            for (int i = 0; i < column.getChildCount(); i++) {
                for (int seed = 0; seed < 4; seed++) {
                    // Each child of a column is looked up in the four rows; a child found in none
                    // of them adds nothing.
                    int symbol = java.util.Arrays.asList(seeds[seed]).indexOf(column.getChildAt(i));
                    if (symbol >= 0) {
                        cards.add(seed + ":" + (symbol + 1));
                    }
                }
            }
            cards.add("|");
        }
        // 40 cards plus the two "|" markers, so every card of the deck must be in one of the
        // columns and found in one of the rows.
        assertEquals(42, cards.size());
        return cards;
    }

    /** A finger on Continua's place: down and up, dispatched from the window as the screen does. */
    private static void touchContinua(MainActivity activity) {
        // Down and up at the button's centre in window coordinates, so the touch goes through the
        // window's hit testing and reaches whatever view sits at that place.
        View continua = activity.summaryScoreView.findViewById(R.id.continuaSummaryScoreButton);
        int[] at = new int[2];
        continua.getLocationInWindow(at);
        float x = at[0] + continua.getWidth() / 2f;
        float y = at[1] + continua.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void scorePagesComeBackAfterARecreationAndGoOnToTheNextDeal() {
        ActivityController<MainActivity> controller = playNormaleDealToItsScorePages();
        // The dealer, the totals text and the page 1 cards before the recreation, to compare with
        // what the rebuilt activity shows.
        int dealer = state.getInteger("giocatore_mazziere");
        String totals = text(controller.get().summaryScoreView.findViewById(R.id.totaleSummaryScoreTextView));
        List<String> cards = cardsOfPage1(controller.get());
        controller.recreate();
        // Runs the work the rebuilt activity posts, so its summary is shown before it is read.
        idle();
        MainActivity activity = controller.get();

        assertEquals(totals, text(activity.summaryScoreView.findViewById(R.id.totaleSummaryScoreTextView)));
        assertEquals(cards, cardsOfPage1(activity));
        touchContinua(activity);
        assertNull(activity.summaryScoreView);
        // Continua deals the next Normale hand, 4 × 9 = 36 cards, with the dealer one seat on.
        assertEquals(36, cardsInHands());
        assertEquals((dealer + 1) % 4, state.getInteger("giocatore_mazziere").intValue());
        // The next deal must also play out through the rebuilt activity.
        playDeal(activity);
    }

    @Test
    public void scorePagesOfTheSavedGameComeBackAfterARelaunch() {
        ActivityController<MainActivity> controller = playNormaleDealToItsScorePages();
        String totals = text(controller.get().summaryScoreView.findViewById(R.id.totaleSummaryScoreTextView));
        List<String> cards = cardsOfPage1(controller.get());
        controller.pause().stop().destroy();
        // the process ends: the engine starts again with no game
        ((CustomApplication) controller.get().getApplication()).stopCardToPlayCountDownTimer();
        state.resetGame();
        // Going through the menu again brings back the finished deal's score pages rather than a
        // new deal: the same totals and cards, and an empty table.
        MainActivity restarted = startGame().get();

        assertEquals(totals, text(restarted.summaryScoreView.findViewById(R.id.totaleSummaryScoreTextView)));
        assertEquals(0, engine.getBoardGame().getCardCount());
        assertEquals(cards, cardsOfPage1(restarted));
        touchContinua(restarted);
        // Only a touch on Continua moves on, to a 36-card Normale deal.
        assertEquals(36, cardsInHands());
    }

    /** Plays at the app's pace until `cards` cards of the deal are on the table or taken. */
    private void playCards(MainActivity activity, int cards) {
        // Ends once progressivo_carta + 1 reaches cards and no animation is running. For cards = 9
        // it stops at a counter of 8 or more, once the board has stopped animating.
        for (int step = 0; state.getInteger("progressivo_carta") + 1 < cards || activity.boardGameFragment.animating; step++) {
            assertTrue("cards not played", step < 400);
            userStep(activity);
        }
    }

    /** 250 ms at the app's pace; in the user's turn he taps his first card and picks the first take. */
    private void userStep(MainActivity activity) {
            BoardGameFragment board = activity.boardGameFragment;
            // board can be null, as it is after the new-game button, so it is checked before the
            // tap conditions.
            if (state.getInteger("giocatore_di_turno") == 2 && board != null && !board.animating
                    && !board.handCards.isEmpty() && board.handCards.get(0).isClickable()) {
                board.handCards.get(0).performClick();
            }
            Dialog choice = ShadowDialog.getLatestDialog();
            // The first take offered is picked, but only while the dialog is still showing.
            if (choice instanceof TakeChoiceDialog && choice.isShowing()) {
                ((LinearLayout) choice.findViewById(R.id.preseTakeChoiceLinearLayout)).getChildAt(0).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static int resourceOf(View view) {
        // The resource id a view's background was created from, as Robolectric records it.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The dialog shows what `seat` did last: its card, and the table cards it took or left. */
    private void checkLastAction(UltimaAzioneCompiutaDialog dialog, int seat) {
        StateGameManager.CardZones zones = StateGameManager.CardZones.getInstance();
        // The seat the dialog shows, and the bitmap of that seat's last card in the deck type held
        // in SettingsActivity.typeCard.
        assertEquals(seat, dialog.seat);
        StateGameManager.Card card = zones.getLastCardBySeat(seat);
        assertEquals(BitmapManager.getBitmapCard(card.getSeed(), card.getSymbol(), SettingsActivity.typeCard),
                ((BitmapDrawable) dialog.playedCardImage.getDrawable()).getBitmap());
        SquareProgressBar[] photos = {dialog.topPlayerPhoto, dialog.leftPlayerPhoto, dialog.bottomPlayerPhoto, dialog.rightPlayerPhoto};
        // Photo frames come in the order top, left, bottom, right and are indexed by seat; only
        // the shown seat's frame uses the in-turn background.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == seat ? R.drawable.rectangle_photo_user_di_turno_ultima_azione_compiuta
                    : R.drawable.rectangle_photo_user_non_di_turno_ultima_azione_compiuta, resourceOf(photos[i]));
        }
        List table = zones.getPlayedCardsBySeat(seat);
        List taken = zones.getTakenCardsBySeat(seat);
        ImageView[] take = {dialog.topTakeArrow, dialog.leftTakeArrow, dialog.bottomTakeArrow, dialog.rightTakeArrow};
        ImageView[] drop = {dialog.topDropArrow, dialog.leftDropArrow, dialog.bottomDropArrow, dialog.rightDropArrow};
        // The take arrow shows only when the seat both had table cards and took some. In every
        // other case the drop arrow shows, so exactly one of the two is visible.
        assertEquals(!taken.isEmpty() && !table.isEmpty(), take[seat].getVisibility() == View.VISIBLE);
        assertEquals(taken.isEmpty() || table.isEmpty(), drop[seat].getVisibility() == View.VISIBLE);
        // A second row appears for more than 4 table cards. Up to 8 frames are checked, each
        // marked taken or left by whether its card is in the taken list.
        assertEquals(table.size() > 4, dialog.secondRowLayout.getVisibility() == View.VISIBLE);
        for (int i = 0; i < table.size() && i < 8; i++) {
            assertEquals(View.VISIBLE, dialog.tableCardFrames.get(i).getVisibility());
            assertEquals(taken.contains(table.get(i)) ? R.drawable.rectangle_carta_presa_sul_tavolo
                    : R.drawable.rectangle_carta_lasciata_sul_tavolo, resourceOf(dialog.tableCardFrames.get(i)));
        }
    }

    @Test
    public void lastActionDialogShowsEachSeatsCardAndTheCardsTakenOrLeft() {
        MainActivity activity = startGame().get();
        playCards(activity, 1);
        int first = StateGameManager.CardZones.getInstance().getLastCard().getPlayerSeat();
        activity.findViewById(R.id.rivediCustomButtonUltimaAzioneCompiutaDialog).performClick();
        idle();
        UltimaAzioneCompiutaDialog dialog = (UltimaAzioneCompiutaDialog) ShadowDialog.getLatestDialog();
        // the three seats that have not played yet are passed over
        dialog.findViewById(R.id.rightImageButtonUltimaAzioneCompiutaDialog).performClick();
        checkLastAction(dialog, first);
        dialog.findViewById(R.id.closeCustomButtonUltimaAzioneCompiutaDialog).performClick();

        // Nine cards in, every seat has played at least twice, so each seat has a last action to
        // show.
        playCards(activity, 9);
        int last = StateGameManager.CardZones.getInstance().getLastCard().getPlayerSeat();

        // Reopening shows the same dialog object again, now on the seat of the last card.
        activity.findViewById(R.id.rivediCustomButtonUltimaAzioneCompiutaDialog).performClick();
        idle();
        assertTrue(dialog.isShowing());
        checkLastAction(dialog, last);

        dialog.findViewById(R.id.rightImageButtonUltimaAzioneCompiutaDialog).performClick();
        // Right moves one seat forward, and two lefts from there go back to the seat before the
        // last: with last = 1 that is seat 2, then seat 0.
        checkLastAction(dialog, (last + 1) % 4);
        dialog.findViewById(R.id.leftImageButtonUltimaAzioneCompiutaDialog).performClick();
        dialog.findViewById(R.id.leftImageButtonUltimaAzioneCompiutaDialog).performClick();
        checkLastAction(dialog, (last + 3) % 4);
        dialog.findViewById(R.id.closeCustomButtonUltimaAzioneCompiutaDialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameInfoButtonShowsTheScoreAndTheScopeOfTheGameInProgress() {
        MainActivity activity = startGame().get();
        playCards(activity, 6);
        // Scope of the deal so far, counted per side by owner: 0 and 2 for the user's side, the
        // other seats for the opponents.
        int made = 0;
        int suffered = 0;
        for (StateGameManager.Card card : state.getDeck()) {
            if (card.isScopa()) {
                if (card.getProprietarioGiocatore() == 0 || card.getProprietarioGiocatore() == 2) {
                    made++;
                } else {
                    suffered++;
                }
            }
        }

        activity.findViewById(R.id.datiPartitaInCorsoCustomButtonDialog).performClick();
        idle();

        android.app.AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        // The message takes 0 and 0 as the game totals, since no deal has ended yet. It then takes
        // the target, the scope made and suffered, and progressivo_carta + 1.
        assertEquals(activity.getString(R.string.messaggio_informazioni_partita, 0, 0, state.getInteger("op_punteggio_fine_partita"), made, suffered, state.getInteger("progressivo_carta") + 1),
                shadowOf(info).getMessage().toString());
    }
}
