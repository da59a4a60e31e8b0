package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceCategory;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.SettingsActivity;
import it.dt.scopone.ui.StateSignGoogleDialogPreference;
import it.dt.scopone.ui.fragment.BoardGameFragment;
import unnamed.online.OnlineService;

/**
 * Online play through the in-process stand-in of the online service: the user's phone runs the app,
 * the other three phones are played by the test through the stand-in's operations.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerOnlineTest {

    private static final String SEED = "424242";
    /** The other phones by seat, as startRandomMatch seats them. */
    private static final String[] PLAYERS = {"p3", "p1", null, "p2"};

    private final OnlineService online = OnlineService.getInstance();
    private final GoogleGameManager ggm = GoogleGameManager.getInstance();
    private final Map<String, List<String>> received = new HashMap<>();
    private MainActivity activity;
    private String room;

    @Before
    public void setUp() {
        online.clear();
        StateGameManager.getStateGame().resetGame();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        online.signIn("me", "Mario", "content://photos/me", 2);
        online.setOnline("me", true);
        registerOthers();
    }

    /** The other three phones, online. */
    static void registerOthers() {
        OnlineService online = OnlineService.getInstance();
        online.register("p1", "Luigi", null, 1);
        online.register("p2", "Luisa", null, 0);
        online.register("p3", "Anna", null, 3);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setOnline(p, true);
        }
    }

    @After
    public void tearDown() {
        ggm.deleteMeInInfo(false);
        online.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The phone of another player: it records the messages the user's phone sends it. */
    static List<String> listen(String room, String player) {
        final List<String> got = new ArrayList<>();
        final OnlineService online = OnlineService.getInstance();
        online.addRoomListener(room, player, new OnlineService.RoomListener() {
            @Override
            public void onRoomChanged(OnlineService.Room r) {
            }

            @Override
            public void onMessage(OnlineService.Room r, String from, String text) {
                if (from.equals(online.getSignedInPlayer().id)) {
                    got.add(text);
                }
            }
        });
        return got;
    }

    private void startRandomMatch() {
        startRandomMatch(5, SEED);
    }

    /** p1 opens the table of the variant (so p1 is the master), the user joins by random match, then p2 and p3. */
    private void startRandomMatch(int variant, String seed) {
        OnlineService.Room table = online.joinTable(variant, "p1");
        ggm.startRandomMatch(variant);
        idle(2100);
        room = ggm.getRoomId();
        assertEquals(table.id, room);
        online.joinTable(variant, "p2");
        online.joinTable(variant, "p3");
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            received.put(p, listen(room, p));
        }
        idle(2100);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(room, p, true, true);
        }
        online.sendMessage(room, "p1", "START;" + seed + ";" + variant);
    }

    private static int turn() {
        return StateGameManager.getStateGame().getInteger("giocatore_di_turno");
    }

    private static StateGameManager.Card firstCard(int seat) {
        return (StateGameManager.Card) StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards().get(0);
    }

    private static int handSize(int seat) {
        return StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards().size();
    }

    private static List<Set<String>> hands() {
        List<Set<String>> hands = new ArrayList<>();
        for (int seat = 0; seat < 4; seat++) {
            Set<String> cards = new TreeSet<>();
            for (Object o : StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards()) {
                cards.add(((StateGameManager.Card) o).getSeed() + ":" + ((StateGameManager.Card) o).getSymbol());
            }
            hands.add(cards);
        }
        return hands;
    }

    private static boolean userTimerRunning() {
        return ((it.dt.scopone.ui.CustomApplication) it.dt.scopone.ui.CustomApplication.getContext()).isTempoDiGiocoActive();
    }

    /** Lets the app run (deal and board animations, timers) until the seat is in turn and waited for. */
    private static void idleUntilTurn(int seat) {
        for (int i = 0; i < 600; i++) {
            if (turn() == seat && userTimerRunning()
                    && (seat == 2 || StateGameManager.getInstance().isWaitingForUser())) {
                return;
            }
            idle(100);
        }
        throw new AssertionError("seat " + seat + " never in turn");
    }

    /** The user's hand as the board shows it. */
    private Set<String> boardHand() {
        Set<String> cards = new TreeSet<>();
        for (Object o : BoardGameFragment.getHandCards(activity.boardGameFragment)) {
            cards.add(((BoardGameFragment.CardView) o).getSeed() + ":" + ((BoardGameFragment.CardView) o).getSymbol());
        }
        return cards;
    }

    private int userMovesSent() {
        int n = 0;
        for (String m : received.get("p1")) {
            n += m.startsWith("CARD;") ? 1 : 0;
        }
        return n;
    }

    /** Another phone plays its card number pick (modulo its hand). */
    private void remotePlays(int seat, int pick) {
        List hand = StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards();
        StateGameManager.Card c = (StateGameManager.Card) hand.get(pick % hand.size());
        int next = StateGameManager.getStateGame().getInteger("progressivo_carta") + 1;
        online.sendMessage(room, PLAYERS[seat], "CARD;0;" + next + ";" + c.getSeed() + ";" + c.getSymbol() + ";0;1");
    }

    @Test
    public void signInThroughTheServiceDrivesThePlayGamesSettingAndSignOut() {
        assertEquals("Mario", ggm.getNameUserPlayer());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceCategory category = (PreferenceCategory) settings.findPreference("GooglePlayGamesPreferenceCategory");
        assertTrue(category.isSelectable());

        ((StateSignGoogleDialogPreference) settings.findPreference("StateSignGoogle")).onDialogClosed(true);
        assertFalse(ggm.isSignedIn());
        assertFalse(category.isSelectable());
        assertEquals("", ggm.getNameUserPlayer());
        assertNull(ggm.getUriPhotoUser());
    }

    @Test
    public void randomMatchSeatsDealsTheSameCardsAndExchangesTheMoves() {
        startRandomMatch();
        // seats around the user in the room's order: p1 left, p2 right, p3 top; p1 (master) deals
        assertEquals("Luigi", ggm.getNamePlayer(1));
        assertEquals("Luisa", ggm.getNamePlayer(3));
        assertEquals("Anna", ggm.getNamePlayer(0));
        assertEquals(3, ggm.getPlayerLevel(0));
        assertTrue(StateGameManager.getInstance().isMultiplayer());
        assertEquals(1, (int) StateGameManager.getStateGame().getInteger("giocatore_mazziere"));
        assertEquals(21, (int) StateGameManager.getStateGame().getInteger("op_punteggio_fine_partita"));

        // p1's phone deals the same seed with itself at the bottom and as dealer: every player gets the same cards
        List<Set<String>> mine = hands();
        StateGameManager.getStateGame().setInteger("giocatore_mazziere", 2);
        StateGameManager.getInstance().startNewMultiplayerDeal(false, false);
        List<Set<String>> onP1Phone = hands();
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(10, mine.get(seat).size());
            assertEquals(mine.get(seat), onP1Phone.get((seat + 1) % 4));
        }
        StateGameManager.getStateGame().setInteger("giocatore_mazziere", 1);
        StateGameManager.getInstance().startNewMultiplayerDeal(false, false);

        // the user (after the dealer) plays when the deal is on the board: the move goes to the others
        idleUntilTurn(2);
        StateGameManager.Card c = firstCard(2);
        activity.onCardSelected(c.getSeed(), c.getSymbol(), 0);
        assertEquals(9, handSize(2));
        List<String> toP2 = received.get("p2");
        assertTrue(toP2.get(toP2.size() - 1).endsWith(";" + c.getSeed() + ";" + c.getSymbol() + ";0;1"));

        // p2 (right) plays on its phone: the move arrives and is applied here
        idleUntilTurn(3);
        remotePlays(3, 0);
        assertEquals(9, handSize(3));
        assertEquals(0, turn());

        // p3 (top) sends nothing: after its 35 s it leaves the room and the AI plays its seat
        idleUntilTurn(0);
        idle(34000);
        assertEquals(10, handSize(0));
        idle(1500);
        assertEquals(9, handSize(0));
        assertNull(online.getRoom(room).get("p3"));
        assertEquals("", ggm.getNamePlayer(0));

        // p1 plays on after p3 left
        idleUntilTurn(1);
        remotePlays(1, 0);
        assertEquals(9, handSize(1));
    }

    @Test
    public void idleUserHasOneCardPlayedAndSentAndBoardAgreesWithEngine() {
        startRandomMatch();
        idleUntilTurn(2);
        idle(7500);
        // the user's turn time is shown on the bar around his photo
        double left = BoardGameFragment.getTimerBottom(activity.boardGameFragment).getProgress();
        assertTrue(left > 40 && left < 55);
        idle(7000);
        assertEquals(10, handSize(2));
        assertEquals(0, userMovesSent());
        // the last seconds show in the board's countdown box
        assertEquals(View.VISIBLE, activity.boardGameFragment.timerGiocoCartaAutomatica.getVisibility());
        assertEquals(" 0", activity.boardGameFragment.timerGiocoCartaAutomaticaTextView.getText().toString());
        BoardGameFragment.CardView auto = (BoardGameFragment.CardView) BoardGameFragment.getHandCards(activity.boardGameFragment).get(0);
        idle(2000);
        // the 15 s ran out: the board's first card is played and sent for him
        assertEquals(9, handSize(2));
        assertEquals(1, userMovesSent());
        List<String> toP1 = received.get("p1");
        assertTrue(toP1.get(toP1.size() - 1).endsWith(";" + auto.getSeed() + ";" + auto.getSymbol() + ";0;1"));
        // the next seat's turn comes and goes with no other card of the user's
        idleUntilTurn(3);
        idle(10000);
        assertEquals(hands().get(2), boardHand());
        assertEquals(1, userMovesSent());
    }

    @Test
    public void timeEndingPassesOverAnAceThatMayNotOpenTheDeal() {
        // variant 9: asso piglia tutto without ace opening; the user leads, an ace first in his hand
        startRandomMatch(9, "1");
        idleUntilTurn(2);
        assertEquals(1, activity.boardGameFragment.handCards.get(0).getSymbol());
        idle(15500);
        assertEquals(9, handSize(2));
        assertEquals(1, userMovesSent());
        List<String> toP1 = received.get("p1");
        assertFalse(toP1.get(toP1.size() - 1).endsWith(";1;0;1"));
    }

    @Test
    public void noCardLeavesTheUserHandInAnotherSeatTurn() {
        startRandomMatch();
        idleUntilTurn(2);
        activity.boardGameFragment.onClick((BoardGameFragment.CardView) BoardGameFragment.getHandCards(activity.boardGameFragment).get(0));
        idleUntilTurn(3);
        // p2 thinks for 30 s of its 35
        idle(30000);
        assertEquals(9, handSize(2));
        assertEquals(hands().get(2), boardHand());
        remotePlays(3, 0);
        idleUntilTurn(0);
        idle(20000);
        assertEquals(hands().get(2), boardHand());
        assertEquals(1, userMovesSent());
    }

    @Test
    public void timeEndingClosesAnOpenTakeChoiceDialog() {
        startRandomMatch();
        StateGameManager sgm = StateGameManager.getInstance();
        // the others play varied cards, the user taps his first card until he holds one with two takes
        while (true) {
            idleUntilTurn(2);
            List hand = BoardGameFragment.getHandCards(activity.boardGameFragment);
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
        assertTrue(activity.boardGameFragment.takeChoiceDialog.isShowing());
        idle(14000);
        assertFalse(activity.boardGameFragment.takeChoiceDialog.isShowing());
        assertEquals(hands().get(2), boardHand());
    }

    @Test
    public void dealIsScoredNextDealStartsWhenAllReadyGameEndsAt21AndRematch() {
        startRandomMatch();
        // one pair reaches 21 with this deal
        StateGameManager.getStateGame().setInteger("score_score_user", 21);
        while (StateGameManager.getStateGame().getInteger("progressivo_carta") < 39) {
            int seat = turn();
            idleUntilTurn(seat);
            if (seat == 2) {
                StateGameManager.Card c = firstCard(2);
                activity.onCardSelected(c.getSeed(), c.getSymbol(), 0);
            } else {
                remotePlays(seat, 0);
            }
        }
        // the board closes the deal and the summary scores it
        for (int i = 0; i < 100 && !StateGameManager.getStateGame().getBoolean("score_calcolato"); i++) {
            idle(100);
        }
        assertTrue(StateGameManager.getStateGame().isGameEnded());
        // the new dealer is the user (after p1), who is also the next master
        assertEquals(2, (int) StateGameManager.getStateGame().getInteger("giocatore_mazziere"));
        assertEquals(2, (int) StateGameManager.getStateGame().getInteger("posizione_master"));

        // the summary counts down the 60 s to the next deal
        idle(2000);
        android.widget.TextView countDown = activity.summaryScoreView.findViewById(it.dt.scopone.ui.R.id.countDownSummaryScoreTextView);
        assertTrue(countDown.getText().toString().matches("5[0-9]"));

        // rematch: the summary's button, everybody ready, the master's 5 s, then the new deal from a new seed for all
        activity.summaryScoreView.findViewById(it.dt.scopone.ui.R.id.continuaSummaryScoreButton).performClick();
        // the user is ready: the wait screen counts the next deal down while the others get ready
        idle(1000);
        assertTrue(((WaitFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).messageView.getText().toString().matches("5[0-9]"));
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(room, p, true, true);
        }
        idle(5100);
        String deal = received.get("p1").get(received.get("p1").size() - 1);
        assertTrue(deal.startsWith("DEAL;"));
        assertFalse(StateGameManager.getStateGame().isGameEnded());
        assertEquals(0, (int) StateGameManager.getStateGame().getInteger("score_score_user"));
        assertEquals(1, (int) StateGameManager.getStateGame().getInteger("num_rivincite_in_multi_fatte_stesso_avversario"));
        assertEquals(10, handSize(2));
        assertNull(activity.summaryScoreView);

    }

    @Test
    public void leavingTellsTheOthers() {
        startRandomMatch();
        idleUntilTurn(2);
        activity.onBackPressed();
        idle(2100);
        assertEquals("LEAVE", received.get("p1").get(received.get("p1").size() - 1));
        assertNull(ggm.getRoomId());
        assertNull(online.getRoom(room).get("me"));
        assertFalse(StateGameManager.getInstance().isMultiplayer());
    }

    @Test
    public void idleUserEndsTheMatch120SecondsAfterHisLastMoveForEverybody() {
        startRandomMatch();
        idleUntilTurn(2);
        long lastMove = SystemClock.uptimeMillis();
        activity.boardGameFragment.onClick((BoardGameFragment.CardView) BoardGameFragment.getHandCards(activity.boardGameFragment).get(0));
        // the others play at once, the user's cards are played for him when his time ends
        while (SystemClock.uptimeMillis() < lastMove + 119000) {
            if (turn() != 2 && StateGameManager.getInstance().isWaitingForUser() && userTimerRunning()) {
                remotePlays(turn(), 0);
            }
            idle(100);
        }
        assertTrue(userMovesSent() > 2);
        assertNotNull(ggm.getRoomId());
        idle(2000);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            assertEquals("END", received.get(p).get(received.get(p).size() - 1));
        }
        assertTrue(online.getRoom(room).closed);
        assertNull(ggm.getRoomId());
        assertFalse(StateGameManager.getInstance().isMultiplayer());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoomClosedDialog);
    }
}
