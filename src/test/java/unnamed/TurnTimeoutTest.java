package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.fragment.BoardGameFragment;
import unnamed.online.OnlineService;

/** The user's turn time in a random match: the other three phones are played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TurnTimeoutTest {

    private static final String[] PLAYERS = {"p3", "p1", null, "p2"};
    private final OnlineService online = OnlineService.getInstance();
    private final GoogleGameManager ggm = GoogleGameManager.getInstance();
    private final List<String> toP1 = new ArrayList<>();
    private MainActivity activity;
    private String room;

    @Before
    public void setUp() {
        online.clear();
        StateGameManager.getStateGame().resetGame();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        online.signIn("me", "Mario", null, 2);
        online.register("p1", "Luigi", null, 1);
        online.register("p2", "Luisa", null, 0);
        online.register("p3", "Anna", null, 3);
        room = online.joinTable(5, "p1").id;
        ggm.startRandomMatch(5);
        idle(2100);
        online.joinTable(5, "p2");
        online.joinTable(5, "p3");
        online.addRoomListener(room, "p1", new OnlineService.RoomListener() {
            @Override
            public void onRoomChanged(OnlineService.Room r) {
            }

            @Override
            public void onMessage(OnlineService.Room r, String from, String text) {
                toP1.add(from + ":" + text);
            }
        });
        idle(2100);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(room, p, true, true);
        }
        online.sendMessage(room, "p1", "START;424242;5");
    }

    @After
    public void tearDown() {
        ggm.deleteMeInInfo(false);
        online.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int turn() {
        return StateGameManager.getStateGame().getInteger("giocatore_di_turno");
    }

    private static boolean timerRunning() {
        return ((CustomApplication) CustomApplication.getContext()).isTempoDiGiocoActive();
    }

    /** Waits until the seat is in turn with its time running (another seat: its move awaited). */
    private static void idleUntilTurn(int seat) {
        for (int i = 0; i < 600; i++) {
            if (turn() == seat && timerRunning()
                    && (seat == 2 || StateGameManager.getInstance().isWaitingForUser())) {
                return;
            }
            idle(100);
        }
        throw new AssertionError("seat " + seat + " never in turn");
    }

    /** Another phone plays its card number pick (modulo its hand). */
    private void remotePlays(int seat, int pick) {
        List hand = StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards();
        StateGameManager.Card c = (StateGameManager.Card) hand.get(pick % hand.size());
        int next = StateGameManager.getStateGame().getInteger("progressivo_carta") + 1;
        online.sendMessage(room, PLAYERS[seat], "CARD;0;" + next + ";" + c.getSeed() + ";" + c.getSymbol() + ";0;1");
    }

    private static Set<String> engineHand() {
        Set<String> cards = new TreeSet<>();
        for (Object o : StateGameManager.getInstance().getCardGameBySeat((byte) 2).getCards()) {
            cards.add(((StateGameManager.Card) o).getSeed() + ":" + ((StateGameManager.Card) o).getSymbol());
        }
        return cards;
    }

    private Set<String> boardHand() {
        Set<String> cards = new TreeSet<>();
        for (Object o : BoardGameFragment.getCardsOnTable(activity.boardGameFragment)) {
            cards.add(((BoardGameFragment.CardView) o).getSeed() + ":" + ((BoardGameFragment.CardView) o).getSymbol());
        }
        return cards;
    }

    private int userMovesSent() {
        int n = 0;
        for (String m : toP1) {
            n += m.startsWith("me:CARD;") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void idleUserHasOneCardPlayedAndSentAndBoardAgreesWithEngine() {
        idleUntilTurn(2);
        idle(14500);
        assertEquals(10, engineHand().size());
        assertEquals(0, userMovesSent());
        // the last seconds show in the board's countdown box
        assertEquals(View.VISIBLE, activity.boardGameFragment.timerGiocoCartaAutomatica.getVisibility());
        assertEquals(" 0", activity.boardGameFragment.timerGiocoCartaAutomaticaTextView.getText().toString());
        idle(2000);
        assertEquals(9, engineHand().size());
        assertEquals(1, userMovesSent());
        // the next seat's turn comes and goes with no other card of the user's
        idleUntilTurn(3);
        idle(10000);
        assertEquals(engineHand(), boardHand());
        assertEquals(1, userMovesSent());
    }

    @Test
    public void noCardLeavesTheUserHandInAnotherSeatTurn() {
        idleUntilTurn(2);
        activity.boardGameFragment.onClick((BoardGameFragment.CardView) BoardGameFragment.getCardsOnTable(activity.boardGameFragment).get(0));
        idleUntilTurn(3);
        // p2 thinks for 30 s of its 35
        idle(30000);
        assertEquals(9, engineHand().size());
        assertEquals(engineHand(), boardHand());
        remotePlays(3, 0);
        idleUntilTurn(0);
        idle(20000);
        assertEquals(engineHand(), boardHand());
        assertEquals(1, userMovesSent());
    }

    @Test
    public void idleUserEndsTheMatch120SecondsAfterHisLastMove() {
        idleUntilTurn(2);
        long lastMove = SystemClock.uptimeMillis();
        activity.boardGameFragment.onClick((BoardGameFragment.CardView) BoardGameFragment.getCardsOnTable(activity.boardGameFragment).get(0));
        // the others play at once, the user's cards are played for him when his time ends
        while (SystemClock.uptimeMillis() < lastMove + 119000) {
            if (turn() != 2 && StateGameManager.getInstance().isWaitingForUser()
                    && timerRunning()) {
                remotePlays(turn(), 0);
            }
            idle(100);
        }
        assertTrue(userMovesSent() > 2);
        assertNotNull(ggm.getRoomId());
        idle(2000);
        assertEquals("me:END", toP1.get(toP1.size() - 1));
        assertTrue(online.getRoom(room).closed);
        assertNull(ggm.getRoomId());
        assertFalse(StateGameManager.getInstance().isMultiplayer());
    }

    @Test
    public void timeEndingClosesAnOpenTakeChoiceDialog() {
        StateGameManager sgm = StateGameManager.getInstance();
        // the others play varied cards, the user taps his first card until he holds one with two takes
        while (true) {
            idleUntilTurn(2);
            List hand = BoardGameFragment.getCardsOnTable(activity.boardGameFragment);
            BoardGameFragment.CardView tapped = (BoardGameFragment.CardView) hand.get(0);
            for (Object v : hand) {
                BoardGameFragment.CardView view = (BoardGameFragment.CardView) v;
                if (sgm.getBoardGame().getPossibleTakes(sgm.getCardGameBySeat((byte) 2).getCardGame(view.getSeed(), view.getSymbol())).size() > 1) {
                    tapped = view;
                }
            }
            activity.boardGameFragment.onClick(tapped);
            idle(2000);
            if (turn() == 2) {
                break;
            }
            for (int seat = turn(); seat != 2; seat = turn()) {
                idleUntilTurn(seat);
                remotePlays(seat, StateGameManager.getStateGame().getInteger("progressivo_carta"));
            }
        }
        assertTrue(activity.boardGameFragment.gameDialog.isShowing());
        idle(14000);
        assertFalse(activity.boardGameFragment.gameDialog.isShowing());
        assertEquals(engineHand(), boardHand());
    }
}
