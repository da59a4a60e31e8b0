/*
 * Robolectric tests that drive the real MainActivity and its BoardGameFragment against the
 * singleton StateGameManager engine. Before each test the shared game state is reset and a fresh
 * activity is built. Each test then rigs a deal through the engine, restarting until the wanted
 * seat deals and moving cards into seat 2's hand or onto the table. It shows the board without its
 * deal animation and idles the main looper until seat 2's cards accept clicks. Taps and dialog
 * clicks go through the fragment, and the assertions compare the engine's hands, owners and keys
 * with the fragment's views.
 */
package it.dt.scopone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;
import unnamed.BoardGraphicManager;
import unnamed.StateGameManager;
import unnamed.TakeChoiceDialog;

/**
 * The game board hosted by MainActivity: the hands, the user's tap, the bots, the take choice and
 * the scopa.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardGameTest {

    /**
     * Rebuilt by openMainScreen before each test, after the game state has been reset.
     */
    private MainActivity activity;
    /**
     * Set only by showBoard, so userTurn and the tests read it only after showBoard has run.
     */
    private BoardGameFragment board;

    /**
     * Every helper reaches the engine through this singleton, so a change made by one call is seen
     * by later calls and by the activity.
     */
    private static StateGameManager engine() {
        return StateGameManager.getInstance();
    }

    private static StateGameManager.StateGame state() {
        return engine().getStateGameInstance();
    }

    /**
     * Advances the main looper's clock by millis and runs the callbacks that fall due in that
     * span, such as animation steps and bot turns.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Linear search of the deck by seed and symbol. It returns null when no card matches, so a
     * wrong pair shows up later as a NullPointerException rather than here.
     */
    private static StateGameManager.Card card(int seed, int symbol) {
        for (StateGameManager.Card card : state().getDeck()) {
            if (card.getSeed() == seed && card.getSymbol() == symbol) {
                return card;
            }
        }
        return null;
    }

    /**
     * Counts only the cards in the seat's collection that are flagged isInMano, not the
     * collection's size.
     */
    private static int inHand(byte seat) {
        int n = 0;
        for (Object card : engine().getCardGameBySeat(seat).getCards()) {
            n += ((StateGameManager.Card) card).isInMano() ? 1 : 0;
        }
        return n;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE views both count as hidden.
     */
    private static int shown(ImageView[] views) {
        int n = 0;
        for (ImageView view : views) {
            n += view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Before
    public void openMainScreen() {
        // The singleton is reset before the activity is built, so the activity starts from a fresh
        // game and not from whatever the previous test left. The 100 ms idle lets posted startup
        // work run.
        state().resetGame();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    /** A scientific game (10 cards each, empty table) dealt by the given seat. */
    private void newDeal(int dealer) {
        do {
            // The dealer comes out of startNewGame itself, so the game is restarted until
            // giocatore_mazziere equals dealer. The 11 is the target score, passed in the same
            // position playGame uses for it.
            engine().startNewGame(true, false, false, false, false, false, 11, false, false, "");
        } while (state().getInteger("giocatore_mazziere").intValue() != dealer);
    }

    /**
     * Takes the card from whichever seat holds it, adds it to seat 2's hand and marks seat 2 as
     * its player.
     */
    private static void giveToUser(StateGameManager.Card card) {
        engine().getCardGameBySeat(card.getProprietarioGiocatore()).removeCard(card);
        engine().getCardGameBySeat((byte) 2).addCard(card);
        card.setGiocataDalGiocatore((byte) 2);
    }

    /**
     * Takes the card out of its holder's hand and adds it to the engine's table. The card's owner
     * field is not set here.
     */
    private static void putOnTable(StateGameManager.Card card) {
        engine().getCardGameBySeat(card.getProprietarioGiocatore()).removeCard(card);
        engine().getBoardGame().addCard(card);
    }

    /** The board of the current deal, without the deal animation, as the host shows it. */
    private void showBoard() {
        View content = activity.findViewById(android.R.id.content);
        // Each side uses the content view's measured size once laid out, and 480 or 800 while that
        // side is still 0, so loadBoardBitmaps always gets positive sizes.
        activity.loadBoardBitmaps(content.getWidth() > 0 ? content.getWidth() : 480, content.getHeight() > 0 ? content.getHeight() : 800);
        activity.showBoardGameFragment(false);
        // The idle lets the fragment transaction commit and place the views before board is read.
        idle(100);
        board = activity.boardGameFragment;
        assertSame(board, activity.getSupportFragmentManager().findFragmentByTag("BoardGameFragment"));
    }

    private boolean userTurn() {
        // All four conditions must hold: seat 2 has the turn, no animation runs, hand views exist,
        // and the first one is clickable. The size check keeps get(0) from throwing on an empty
        // hand.
        return state().getInteger("giocatore_di_turno").intValue() == 2 && !board.animating
                && board.handCards.size() > 0 && board.handCards.get(0).isClickable();
    }

    private void idleUntilUserTurn() {
        // At most 200 steps of 100 ms, which is 20 seconds of looper time. The assertion after the
        // loop fails the test if seat 2 never gets a playable turn.
        for (int i = 0; i < 200 && !userTurn(); i++) {
            idle(100);
        }
        assertTrue(userTurn());
    }

    @Test
    public void boardShowsTheUserHandFaceUpAndTheOthersCovered() {
        // With seat 1 dealing, seat 2 plays first (the tap test ends with 9 cards after one play),
        // so the board shows the deal untouched.
        newDeal(1);
        showBoard();

        assertEquals(10, board.handCards.size());
        for (BoardGameFragment.CardView card : board.handCards) {
            assertEquals(View.VISIBLE, card.getVisibility());
            assertNotNull(card.getDrawable());
            assertTrue(card.getY() >= 0 && card.getY() < BoardGraphicManager.boardHeight);
        }
        assertEquals(10, shown(board.topCoveredCards));
        assertEquals(10, shown(board.leftCoveredCards));
        assertEquals(10, shown(board.rightCoveredCards));
        assertEquals(0, shown(board.bottomCoveredCards));
        // the bots' own cards wait off the board, behind their covered hands
        for (byte seat : new byte[]{0, 1, 3}) {
            for (Object o : engine().getCardGameBySeat(seat).getCards()) {
                StateGameManager.Card card = (StateGameManager.Card) o;
                BoardGameFragment.CardView view = board.getCardView(card.getSeed(), card.getSymbol());
                // Off the board means left of it, above it, or at or past its right edge. A
                // position below the board would fail this check.
                assertTrue(view.getX() < 0 || view.getY() < 0 || view.getX() >= BoardGraphicManager.boardWidth);
            }
        }
    }

    @Test
    public void tapOnAHandCardInTheUserTurnPlaysIt() {
        newDeal(1);
        showBoard();
        idleUntilUserTurn();
        BoardGameFragment.CardView tapped = board.handCards.get(0);

        tapped.performClick();
        // The idle lets the play and its animation run before the engine and the views are
        // checked.
        idle(900);

        StateGameManager.Card played = card(tapped.getSeed(), tapped.getSymbol());
        assertEquals(9, inHand((byte) 2));
        // Owner 4 is what a card lying on the table carries, as the take-choice test also checks
        // for the card left there.
        assertEquals(4, played.getProprietarioGiocatore());
        assertEquals(9, board.handCards.size());
        // This passes only when indexOf is 0 or more, that is, when the tapped view has joined the
        // table's views.
        assertEquals(0, board.boardView.indexOf(tapped) < 0 ? 1 : 0);
        assertEquals(3, state().getInteger("giocatore_di_turno").intValue());
    }

    @Test
    public void theBotsPlayTheirTurnsUntilTheUserTurn() {
        // With seat 2 dealing, the three bot seats each play one card before the user's turn, so
        // the first hand view starts unclickable.
        newDeal(2);
        showBoard();
        assertFalse(board.handCards.get(0).isClickable());

        idleUntilUserTurn();

        for (byte seat : new byte[]{0, 1, 3}) {
            assertEquals(9, inHand(seat));
        }
        assertEquals(9, shown(board.topCoveredCards));
        assertEquals(9, shown(board.leftCoveredCards));
        assertEquals(9, shown(board.rightCoveredCards));
        assertEquals(10, board.handCards.size());
        // what lies on the engine's table lies on the board
        assertEquals(engine().getBoardGame().getCardCount(), board.boardView.getCount());
    }

    @Test
    public void withTwoPossibleTakesThePickDecidesWhatIsCaptured() {
        newDeal(1);
        // the user holds the 7 of denari; the 7 of coppe and the 7 of bastoni lie on the table
        giveToUser(card('d', 7));
        putOnTable(card('c', 7));
        putOnTable(card('b', 7));
        showBoard();
        // A scientific deal leaves the table empty, so only the two rigged sevens lie there.
        assertEquals(2, board.boardView.getCount());
        idleUntilUserTurn();

        board.getCardView((byte) 'd', (byte) 7).performClick();
        idle(500);

        // The message names what was found if the latest dialog Robolectric recorded is not a
        // TakeChoiceDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof TakeChoiceDialog);
        assertTrue(dialog.isShowing());
        LinearLayout takes = (LinearLayout) dialog.findViewById(R.id.preseTakeChoiceLinearLayout);
        assertEquals(2, takes.getChildCount());
        // Each of the two takes holds one seven. Take 1 is the one clicked below, and the card of
        // take 0 should stay on the table.
        List chosenTake = (List) state().getCurrentPlay().getPossibleTakes().get(1);
        StateGameManager.Card chosen = (StateGameManager.Card) chosenTake.get(0);
        StateGameManager.Card other = (StateGameManager.Card) ((List) state().getCurrentPlay().getPossibleTakes().get(0)).get(0);

        // Child 1 of the dialog's layout picks take 1, so the layout's children follow the order
        // of getPossibleTakes.
        takes.getChildAt(1).performClick();
        idle(700);

        assertFalse(dialog.isShowing());
        assertEquals(2, chosen.getProprietarioGiocatore());
        assertFalse(chosen.isInMano());
        assertEquals(4, other.getProprietarioGiocatore());
        assertEquals(1, board.boardView.getCount());
        // This passes only when the view of the card left behind is still in boardView.
        assertEquals(0, board.boardView.indexOf(board.getCardView(other.getSeed(), other.getSymbol())) < 0 ? 1 : 0);
        // The captured card's view is hidden, not removed from the board.
        assertEquals(View.INVISIBLE, board.getCardView(chosen.getSeed(), chosen.getSymbol()).getVisibility());
    }

    @Test
    public void aTakeThatClearsTheTableShowsTheScopa() {
        newDeal(1);
        // The 5 of denari against the lone 5 of coppe: taking it clears the table.
        giveToUser(card('d', 5));
        putOnTable(card('c', 5));
        showBoard();
        idleUntilUserTurn();
        // Before the play the scopa image sits at full scale.
        assertEquals(1.0f, board.scopaImageView.getScaleX(), 0.001f);

        board.getCardView((byte) 'd', (byte) 5).performClick();
        idle(500);

        assertEquals(1, state().getInteger("scope_coppia_utente").intValue());
        assertEquals(0, board.boardView.getCount());
        // the scopa image grew and shrank back to nothing, the host played the scopa sounds and the card's
        assertEquals(0.0f, board.scopaImageView.getScaleX(), 0.001f);
        assertEquals(View.INVISIBLE, board.scopaImageView.getVisibility());
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.scopa));
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.scopa_due));
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.carta));
        // then the turn goes on
        assertEquals(3, state().getInteger("giocatore_di_turno").intValue());
    }
}
