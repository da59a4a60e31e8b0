/*
 * Drives a game against the bots through MainActivity under Robolectric, advancing the paused main
 * looper in 250 ms slices so bot timers and board animations run as they do in the app. step plays
 * for the user: it taps his first card only when userCanTap allows it, and takes the first choice
 * of a TakeChoiceDialog. One test recreates the activity in the middle of a deal, checks the
 * rebuilt board against the engine and then plays the deal out. The other switches the deck in
 * SettingsActivity, checks the redrawn hand and then makes one more tap.
 */
package it.dt.scopone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import it.dt.scopone.ui.fragment.BoardGameFragment;
import unnamed.BitmapManager;
import unnamed.StateGameManager;
import unnamed.TakeChoiceDialog;

/**
 * The board of a deal in progress after the activity is recreated and after a deck change.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRecreationTest {

    /**
     * Both are process-wide singletons, so each test starts by clearing what earlier tests left in
     * them.
     */
    private final StateGameManager engine = StateGameManager.getInstance();
    private final StateGameManager.StateGame state = StateGameManager.getStateGame();
    private ActivityController<MainActivity> controller;

    @Before
    public void startGame() {
        state.resetGame();
        engine.setMultiplayer(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.singlePlayerButton).performClick();
        // Runs the posted work that shows the play-mode dialog, so getLatestDialog on the next
        // line finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.giocaConBotButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean userCanTap() {
        BoardGameFragment board = controller.get().boardGameFragment;
        // All four must hold before step taps: it is seat 2's turn, no board animation is running,
        // there is a hand to tap and its first card accepts clicks.
        return state.getInteger("giocatore_di_turno") == 2 && !board.animating
                && !board.handCards.isEmpty() && board.handCards.get(0).isClickable();
    }

    /** 250 ms at the app's pace; the user taps his first card when he can and picks the first take. */
    private void step(int steps) {
        // At most 600 steps, 150 s of app time at 250 ms each, before the deal counts as stuck.
        assertTrue("the deal does not go on", steps < 600);
        if (userCanTap()) {
            controller.get().boardGameFragment.handCards.get(0).performClick();
        }
        Dialog choice = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so it is answered only while it
        // is showing.
        if (choice instanceof TakeChoiceDialog && choice.isShowing()) {
            ((LinearLayout) choice.findViewById(R.id.preseTakeChoiceLinearLayout)).getChildAt(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void aRecreatedBoardShowsTheDealAndPlaysItToItsEnd() {
        // in the user's turn, when no bot timer runs: only the recreated board can take the deal on
        for (int i = 0; state.getInteger("progressivo_carta") < 4 || !userCanTap(); i++) {
            step(i);
        }
        // recreate destroys and rebuilds the activity, so controller.get() now returns a new
        // MainActivity and its board must be read again.
        controller.recreate();
        MainActivity activity = controller.get();
        BoardGameFragment board = activity.boardGameFragment;

        assertSame(board, activity.getSupportFragmentManager().findFragmentByTag("BoardGameFragment"));
        // The rebuilt board must hold as many hand cards as the engine gives seat 2, with none of
        // them hidden.
        assertEquals(engine.getCardGameBySeat((byte) 2).quantityCard(), board.handCards.size());
        for (BoardGameFragment.CardView card : board.handCards) {
            assertEquals(View.VISIBLE, card.getVisibility());
        }
        assertEquals(engine.getBoardGame().getCardCount(), board.boardView.getCount());
        // Playing on through the rebuilt board must reach the end of the deal, which is marked by
        // summaryScoreView being set.
        for (int i = 0; activity.summaryScoreView == null; i++) {
            step(i);
        }
        assertEquals(0, board.handCards.size());
        for (StateGameManager.Card card : state.getDeck()) {
            assertFalse(card.isInMano());
        }
    }

    @Test
    public void aDeckChangeDrawsTheHandInTheNewDeckAndATapPlays() throws Exception {
        for (int i = 0; !userCanTap(); i++) {
            step(i);
        }
        MainActivity activity = controller.get();
        BoardGameFragment.CardView first = activity.boardGameFragment.handCards.get(0);
        assertEquals(BitmapManager.getBitmapCard(first.getSeed(), first.getSymbol(), "Napoletane"), ((BitmapDrawable) first.getDrawable()).getBitmap());
        activity.openSettings();
        ((ListPreference) Robolectric.buildActivity(SettingsActivity.class).setup().get().findPreference("TypeCard")).setValue("Piacentine");
        // Polls up to 100 times, each a 50 ms real sleep plus a looper idle, about 5 s in all. It
        // ends early once cardType reads Piacentine and does not fail by itself if it never does;
        // the asserts below do.
        for (int i = 0; i < 100 && !"Piacentine".equals(activity.boardGameFragment.cardType); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BoardGameFragment board = activity.boardGameFragment;
        assertEquals(engine.getCardGameBySeat((byte) 2).quantityCard(), board.handCards.size());
        for (BoardGameFragment.CardView card : board.handCards) {
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(BitmapManager.getBitmapCard(card.getSeed(), card.getSymbol(), "Piacentine"), ((BitmapDrawable) card.getDrawable()).getBitmap());
        }
        // The counter before the tap; the loop below steps until the user's card raises it.
        int played = state.getInteger("progressivo_carta");
        for (int i = 0; state.getInteger("progressivo_carta") == played; i++) {
            step(i);
        }
        assertEquals(played + 1, state.getInteger("progressivo_carta").intValue());
        // One card played: the counter is up by exactly one and the turn has passed from seat 2 to
        // seat 3.
        assertEquals(3, state.getInteger("giocatore_di_turno").intValue());
    }
}
