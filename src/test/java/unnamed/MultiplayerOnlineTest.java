package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceCategory;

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
import unnamed.online.OnlineService;

/**
 * Online play through the in-process stand-in of the online service: the user's phone runs the app,
 * the other three phones are played by the test through the stand-in's operations.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerOnlineTest {

    private static final String SEED = "424242";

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
        online.register("p1", "Luigi", null, 1);
        online.register("p2", "Luisa", null, 0);
        online.register("p3", "Anna", null, 3);
        for (String p : Arrays.asList("me", "p1", "p2", "p3")) {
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

    /** The phone of another player: it records the messages it gets. */
    private void listen(final String player) {
        received.put(player, new ArrayList<String>());
        online.addRoomListener(room, player, new OnlineService.RoomListener() {
            @Override
            public void onRoomChanged(OnlineService.Room r) {
            }

            @Override
            public void onMessage(OnlineService.Room r, String from, String text) {
                received.get(player).add(text);
            }
        });
    }

    /** p1 opens the table of variant 5 (so p1 is the master), the user joins by random match, then p2 and p3. */
    private void startRandomMatch() {
        OnlineService.Room table = online.joinTable(5, "p1");
        ggm.startRandomMatch(5);
        idle(2100);
        room = ggm.getRoomId();
        assertEquals(table.id, room);
        online.joinTable(5, "p2");
        online.joinTable(5, "p3");
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            listen(p);
        }
        idle(2100);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(room, p, true, true);
        }
        online.sendMessage(room, "p1", "START;" + SEED + ";5");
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

    /** Another phone plays the first card of its seat. */
    private void remotePlays(String player, int seat) {
        StateGameManager.Card c = firstCard(seat);
        int next = StateGameManager.getStateGame().getInteger("progressivo_carta") + 1;
        online.sendMessage(room, player, "CARD;0;" + next + ";" + c.getSeed() + ";" + c.getSymbol() + ";0;1");
    }

    @Test
    public void signInThroughTheServiceDrivesThePlayGamesSettingAndSignOut() {
        assertEquals("Mario", ggm.getNameUserPlayer());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceCategory category = (PreferenceCategory) settings.findPreference("GooglePlayGamesPreferenceCategory");
        assertTrue(category.isSelectable());

        ((StateSignGoogleDialogPreference) settings.findPreference("StateSignGoogle")).onDialogClosed(true);
        assertFalse(ggm.isSignedIn2());
        assertFalse(category.isSelectable());
        assertEquals("", ggm.getNameUserPlayer());
        assertNull(ggm.getUriPhotoUser());
    }

    @Test
    public void randomMatchSeatsDealsTheSameCardsAndExchangesTheMoves() {
        startRandomMatch();
        // seats around the user in the room's order: p1 left, p2 right, p3 top; p1 (master) deals
        assertEquals("Luigi", ggm.getNamePlayer2(1));
        assertEquals("Luisa", ggm.getNamePlayer2(3));
        assertEquals("Anna", ggm.getNamePlayer2(0));
        assertEquals(3, ggm.getLevel(0));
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
        remotePlays("p2", 3);
        assertEquals(9, handSize(3));
        assertEquals(0, turn());

        // p3 (top) sends nothing: after its 35 s it leaves the room and the AI plays its seat
        idleUntilTurn(0);
        idle(34000);
        assertEquals(10, handSize(0));
        idle(1500);
        assertEquals(9, handSize(0));
        assertNull(online.getRoom(room).get("p3"));
        assertEquals("", ggm.getNamePlayer2(0));

        // p1 plays; then the user's 15 s run out and a card is played and sent for him
        idleUntilTurn(1);
        remotePlays("p1", 1);
        assertEquals(9, handSize(1));
        idleUntilTurn(2);
        idle(7500);
        // the user's turn time is shown on the bar around his photo
        double left = it.dt.scopone.ui.fragment.BoardGameFragment.getTimerBottom(activity.boardGameFragment).getProgress();
        assertTrue(left > 40 && left < 55);
        idle(6500);
        assertEquals(9, handSize(2));
        it.dt.scopone.ui.fragment.BoardGameFragment.CardView auto = (it.dt.scopone.ui.fragment.BoardGameFragment.CardView)
                it.dt.scopone.ui.fragment.BoardGameFragment.getCardsOnTable(activity.boardGameFragment).get(0);
        idle(1500);
        assertEquals(8, handSize(2));
        List<String> toP1 = received.get("p1");
        assertTrue(toP1.get(toP1.size() - 1).endsWith(";" + auto.getSeed() + ";" + auto.getSymbol() + ";0;1"));
    }

    @Test
    public void dealIsScoredNextDealStartsWhenAllReadyGameEndsAt21AndRematch() {
        startRandomMatch();
        String[] players = {"p3", "p1", null, "p2"};
        // one pair reaches 21 with this deal
        StateGameManager.getStateGame().setInteger("score_score_user", 21);
        while (StateGameManager.getStateGame().getInteger("progressivo_carta") < 39) {
            int seat = turn();
            idleUntilTurn(seat);
            if (seat == 2) {
                StateGameManager.Card c = firstCard(2);
                activity.onCardSelected(c.getSeed(), c.getSymbol(), 0);
            } else {
                remotePlays(players[seat], seat);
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
    public void invitationsFillTheRoomAndTheUserCanDeclineOne() {
        ggm.updateUserOnline("test");
        ggm.inviteFriends(11, Arrays.asList("p1", "p2", "p3"));
        room = ggm.getRoomId();
        assertEquals(Arrays.asList("p1", "p2", "p3"), online.getRoom(room).invited);
        online.addParticipant(room, "p1");
        online.addParticipant(room, "p2");
        online.declineInvitation(room, "p3");
        // after 10 s the seat nobody took goes to a random player
        idle(10100);
        online.register("p4", "Carla", null, 0);
        assertEquals(room, online.joinTable(11, "p4").id);
        listen("p4");
        WaitFragment wait = new WaitFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wait, "WaitFragment").commitNow();
        idle(4100);
        for (String p : Arrays.asList("p1", "p2", "p4")) {
            online.setReady(room, p, true, true);
        }
        // the user created the room, so he is the master: the wait screen counts down, then he deals
        idle(1600);
        int secondsLeft = Integer.parseInt(wait.messageView.getText().toString());
        assertTrue(secondsLeft > 0 && secondsLeft < 5);
        idle(4000);
        assertTrue(received.get("p4").get(0).startsWith("START;"));
        assertTrue(received.get("p4").get(0).endsWith(";11"));
        // variant 11: sbarazzino with napola and re bello
        assertTrue(StateGameManager.getStateGame().getBoolean("op_sbarazzino"));
        assertTrue(StateGameManager.getStateGame().getBoolean("op_napola"));
        assertTrue(StateGameManager.getStateGame().getBoolean("op_rebello"));

        // an invitation to the user, declined
        ggm.deleteMeInInfo(false);
        OnlineService.Room other = online.createRoom("p3", 5);
        online.invite(other.id, "p3", "me");
        assertEquals(other.id, ggm.getPendingInvitation());
        ggm.declineInvitePlayer("test");
        assertTrue(other.declined.contains("me"));
        assertNull(ggm.getPendingInvitation());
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
    public void inactivityClosesTheRoomForEverybody() {
        startRandomMatch();
        String[] players = {"p3", "p1", null, "p2"};
        // the others play at once, the user's cards are only played for him at the end of his time
        for (int i = 0; i < 1300 && ggm.getRoomId() != null; i++) {
            int seat = turn();
            if (seat != 2 && StateGameManager.getInstance().isWaitingForUser() && userTimerRunning()) {
                remotePlays(players[seat], seat);
            }
            idle(100);
        }
        assertEquals("END", received.get("p2").get(received.get("p2").size() - 1));
        assertTrue(online.getRoom(room).closed);
        assertNull(ggm.getRoomId());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityDialog);
    }

    @Test
    public void roomNotFilledIn60SecondsIsClosed() {
        WaitFragment wait = new WaitFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wait, "WaitFragment").commitNow();
        online.joinTable(6, "p1");
        ggm.startRandomMatch(6);
        idle(2100);
        room = ggm.getRoomId();
        listen("p1");
        // the wait screen shows the room's countdown
        idle(10000);
        assertTrue(wait.messageView.getText().toString().matches("00:[45][0-9]"));
        idle(50000);
        assertTrue(online.getRoom(room).closed);
        assertEquals("END", received.get("p1").get(0));
        assertNull(ggm.getRoomId());
    }

    @Test
    public void searchPagesFindPlayersAndTitlesMatchPages() {
        SearchPagerAdapter adapter = new SearchPagerAdapter(activity.getSupportFragmentManager());
        assertTrue(adapter.getItem(1) instanceof NicknameFragment);
        assertEquals(" Con nickname ", adapter.getPageTitle(1).toString());
        assertTrue(adapter.getItem(2) instanceof FriendsFragment);
        assertEquals(" Amici ", adapter.getPageTitle(2).toString());

        adapter.updateNicknameSearch(new SearchQuery("lui"), true, true);
        assertEquals(2, adapter.nicknameFragment.players.size());
        adapter.updateNicknameSearch(new SearchQuery("UISA"), true, true);
        assertEquals(1, adapter.nicknameFragment.players.size());
        adapter.updateNicknameSearch(new SearchQuery("UISA"), true, false);
        assertEquals(0, adapter.nicknameFragment.players.size());

        online.addFriend("me", "p1");
        online.setOnline("p2", false);
        adapter.refreshFragments();
        assertEquals("Luigi", adapter.friendsFragment.players.get(0).getName());
        assertEquals(2, adapter.challengeFragment.players.size());
        adapter.updateNicknameSearch(new SearchQuery("lui"), false, true);
        assertEquals("Luisa", adapter.nicknameFragment.players.get(0).getName());
    }
}
