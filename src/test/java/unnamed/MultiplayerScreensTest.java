/*
 * Drives multiplayer through the app's own screens under Robolectric, while the test acts for the
 * other three phones directly on the OnlineService singleton: they join tables, set themselves
 * ready, and accept or decline invitations. Time moves only when idle advances the main looper, so
 * each wait in a test stands for one of the app's timers (matchmaking, countdowns, room expiry).
 * The helpers build on each other: openOnlinePage reaches the online page from the main menu,
 * openTable picks a variant and starts a random search, and randomMatch fills that table and lets
 * the countdown run out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;
import it.dt.scopone.ui.SettingsActivity;
import unnamed.online.OnlineService;

/**
 * Multiplayer from the app's own screens (Gioca, Multiplayer, the online page, the invitation
 * dialog, the wait screen); the other phones are played through the OnlineService stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerScreensTest {

    /**
     * The service and the game manager are process-wide singletons shared with
     * MultiplayerOnlineTest, so setUp and tearDown clear them between tests.
     */
    private final OnlineService online = OnlineService.getInstance();
    private final GoogleGameManager ggm = GoogleGameManager.getInstance();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Drops the rooms and players an earlier test left in the shared service before the
        // activity is built.
        online.clear();
        StateGameManager.getStateGame().resetGame();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike MultiplayerOnlineTest.setUp, this does not sign the user in; the tests sign in
        // through the Multiplayer button, and the user's name is then "Giocatore".
        MultiplayerOnlineTest.registerOthers();
    }

    @After
    public void tearDown() {
        ggm.deleteMeInInfo(false);
        online.clear();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that time; delayed timers
     * fire only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Gioca, then Multiplayer in the play-mode dialog. */
    private OnlineFragment openOnlinePage() {
        // Gioca opens the play-mode dialog, so the latest dialog is that one and its Multiplayer
        // button is clicked.
        activity.findViewById(R.id.singlePlayerButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.multiPlayerButton).performClick();
        // Lets posted work run so that the online fragment sits in the content container before it
        // is looked up.
        idle(100);
        // The cast fails with ClassCastException if another screen is in android.R.id.content.
        return (OnlineFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String waitScreenText() {
        // The same lookup cast to WaitFragment, so it works only while the wait screen is shown.
        return ((WaitFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).messageView.getText().toString();
    }

    /** Casuale on the variant at this place of the page's list: the user opens the table. */
    private void openTable(int position) {
        OnlineFragment page = openOnlinePage();
        ((Spinner) page.getView().findViewById(R.id.variantOnlineSpinner)).setSelection(position);
        page.getView().findViewById(R.id.casualeOnlineButton).performClick();
        // After 2100 ms the user is at a table; roomNotFilledIn60SecondsIsClosed reads the room id
        // right after this.
        idle(2100);
    }

    /** A random match of the variant at this place of the page's list: the user opens the table, three others join, all ready. */
    private void randomMatch(int position) {
        openTable(position);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            // The others ask for the variant the user chose, so joinTable seats them at the user's
            // table; for example, position 1 joins variant 6.
            online.joinTable(5 + position, p);
        }
        idle(4100);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(ggm.getRoomId(), p, true, true);
        }
        // the user, first at the table, is the master: the wait screen counts down, then he deals
        idle(1600);
        // After 1600 ms of the master's countdown, the wait screen shows a single digit from 1 to
        // 4, unlike the "00:ss" room countdown it shows before.
        assertTrue(waitScreenText().matches("[1-4]"));
        // The rest of the countdown runs out, and the user, as master, deals.
        idle(4000);
    }

    private static int turn() {
        return StateGameManager.getStateGame().getInteger("giocatore_di_turno");
    }

    /**
     * A raw List, as the card game returns it; its elements are StateGameManager.Card.
     */
    private static List cards(int seat) {
        return StateGameManager.getInstance().getCardGameBySeat((byte) seat).getCards();
    }

    @Test
    public void multiplayerSignsInAndShowsTheOnlinePage() {
        OnlineFragment page = openOnlinePage();
        assertTrue(ggm.isSignedIn());
        assertEquals("Giocatore", ggm.getNameUserPlayer());
        // The service knows the user by the id "Giocatore", the same string that is later passed
        // to addFriend.
        assertTrue(online.isOnline("Giocatore"));
        assertTrue(page.getView().isShown());
        Spinner variants = page.getView().findViewById(R.id.variantOnlineSpinner);
        // Seven variants at positions 0 to 6, which the tests map to variants 5 to 11.
        assertEquals(7, variants.getCount());
        assertEquals("Scopone sbarazzino, napola e re bello", variants.getItemAtPosition(6));
        assertEquals(" Con nickname ", page.viewPager.getAdapter().getPageTitle(1).toString());
        // The challenge page lists the three online players registered in setUp.
        assertEquals(3, page.adapter.challengeFragment.listView.getCount());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Connesso", settings.findPreference("StateSignGoogle").getSummary().toString());

        // back within the matchmaker's first seconds: the page is left and no table is joined
        page.getView().findViewById(R.id.casualeOnlineButton).performClick();
        // Back comes before the 2100 ms the matchmaker needs, so the page is left with no room.
        activity.onBackPressed();
        idle(2100);
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertNull(ggm.getRoomId());
    }

    @Test
    public void randomMatchOfTheChosenVariantDealsIt() {
        randomMatch(1);
        // variant 6: nine cards each and four on the table
        int table = 0;
        for (StateGameManager.Card c : StateGameManager.getStateGame().getDeck()) {
            table += c.getProprietarioGiocatore() == 4 ? 1 : 0;
        }
        assertEquals(4, table);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(9, cards(seat).size());
        }
    }

    @Test
    public void searchPagesFindPlayersAndTheInvitationsFillTheRoom() {
        // Records the variant of each room p1 is invited to, to show that the invitation carries
        // the chosen variant.
        final List<Integer> invitedTo = new ArrayList<>();
        online.setInvitationListener("p1", new OnlineService.InvitationListener() {
            @Override
            public void onInvitation(OnlineService.Room room, String fromPlayerId) {
                invitedTo.add(room.variant);
            }
        });
        OnlineFragment page = openOnlinePage();
        SearchPagerAdapter adapter = page.adapter;
        assertTrue(adapter.getItem(1) instanceof NicknameFragment);
        assertTrue(adapter.getItem(2) instanceof FriendsFragment);
        assertEquals(" Amici ", page.viewPager.getAdapter().getPageTitle(2).toString());
        EditText nickname = page.getView().findViewById(R.id.nicknameOnlineEditText);
        nickname.setText("lui");
        idle(100);
        ListView found = adapter.nicknameFragment.listView;
        // "lui" matches Luigi and Luisa ignoring case; each row reads as name and level, Luigi
        // with level 1.
        assertEquals(2, found.getCount());
        assertEquals("Luigi (1)", found.getItemAtPosition(0));
        // the user picks both for the invitation
        found.performItemClick(found.getChildAt(0), 0, 0);
        found.performItemClick(found.getChildAt(1), 1, 0);
        // "UISA" matches only Luisa, ignoring case.
        nickname.setText("UISA");
        assertEquals(1, adapter.nicknameFragment.players.size());
        // the field always searches ignoring case and with friends; the other settings only through the page's adapter
        adapter.updateNicknameSearch(new SearchQuery("UISA"), true, false);
        assertEquals(0, adapter.nicknameFragment.players.size());

        online.addFriend("Giocatore", "p1");
        // With p2 offline, the challenge page keeps two players, and p1, now a friend, heads the
        // friends page.
        online.setOnline("p2", false);
        adapter.refreshFragments();
        assertEquals("Luigi", adapter.friendsFragment.players.get(0).getName());
        assertEquals(2, adapter.challengeFragment.players.size());
        adapter.updateNicknameSearch(new SearchQuery("lui"), false, true);
        assertEquals("Luisa", adapter.nicknameFragment.players.get(0).getName());

        ((Spinner) page.getView().findViewById(R.id.variantOnlineSpinner)).setSelection(6);
        page.getView().findViewById(R.id.invitaOnlineButton).performClick();
        String room = ggm.getRoomId();
        // The invited list keeps the order of picking, p1 then p2.
        assertEquals(Arrays.asList("p1", "p2"), online.getRoom(room).invited);
        assertEquals(Arrays.asList(11), invitedTo);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WaitFragment);
        // p1 joins and p2 declines, which leaves two seats free.
        online.addParticipant(room, "p1");
        online.declineInvitation(room, "p2");
        // after 10 s the seats nobody took go to random players
        idle(10100);
        online.register("p4", "Carla", null, 0);
        assertEquals(room, online.joinTable(11, "p3").id);
        assertEquals(room, online.joinTable(11, "p4").id);
        List<String> toP4 = MultiplayerOnlineTest.listen(room, "p4");
        idle(4100);
        for (String p : Arrays.asList("p1", "p3", "p4")) {
            online.setReady(room, p, true, true);
        }
        // the user created the room, so he is the master: the wait screen counts down, then he deals
        idle(1600);
        assertTrue(waitScreenText().matches("[1-4]"));
        idle(4000);
        // The first message p4 gets from the user is START, ending with the variant; the seed is
        // not checked.
        assertTrue(toP4.get(0).startsWith("START;"));
        assertTrue(toP4.get(0).endsWith(";11"));
        // variant 11: sbarazzino with napola and re bello
        assertTrue(StateGameManager.getStateGame().getBoolean("op_sbarazzino"));
        assertTrue(StateGameManager.getStateGame().getBoolean("op_napola"));
        assertTrue(StateGameManager.getStateGame().getBoolean("op_rebello"));
    }

    @Test
    public void invitationDeclinedTellsTheInviterAndOneAcceptedSeatsTheUser() {
        openOnlinePage();
        // A variant 5 room, which the invitation dialog names Scopone scientifico.
        OnlineService.Room declined = online.createRoom("p3", 5);
        online.invite(declined.id, "p3", "Giocatore");
        assertEquals(declined.id, ggm.getPendingInvitation());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anna ti invita a una partita: Scopone scientifico", shadowOf(dialog).getMessage().toString());
        // The negative button declines: the user's id goes into the room's declined list and the
        // pending invitation clears.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(declined.declined.contains("Giocatore"));
        assertNull(ggm.getPendingInvitation());

        OnlineService.Room room = online.createRoom("p1", 7);
        online.invite(room.id, "p1", "Giocatore");
        // The positive button accepts the second invitation, to p1's variant 7 room.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        online.addParticipant(room.id, "p2");
        online.addParticipant(room.id, "p3");
        idle(4100);
        for (String p : Arrays.asList("p1", "p2", "p3")) {
            online.setReady(room.id, p, true, true);
        }
        // p1 created the room and is the master; the user's wait screen counts down all the same
        idle(1600);
        assertTrue(waitScreenText().matches("[1-4]"));
        // p1 is master, so the test sends its START itself; once it arrives the user has ten cards
        // and napola is on.
        online.sendMessage(room.id, "p1", "START;424242;7");
        assertEquals("Luigi", ggm.getNamePlayer(1));
        assertEquals(10, cards(2).size());
        assertTrue(StateGameManager.getStateGame().getBoolean("op_napola"));
    }

    @Test
    public void roomNotFilledIn60SecondsIsClosed() {
        // Position 1 is variant 6, so joinTable(6, "p1") seats p1 at the user's table.
        openTable(1);
        String room = ggm.getRoomId();
        online.joinTable(6, "p1");
        List<String> toP1 = MultiplayerOnlineTest.listen(room, "p1");
        // the wait screen shows the room's countdown
        idle(10000);
        // The room's remaining time shows as mm:ss, so after 10 s of 60 it reads 00:4x or 00:5x.
        assertTrue(waitScreenText().matches("00:[45][0-9]"));
        // At 60 s in total the room closes, p1 gets END as its first message, and the user's room
        // id is cleared.
        idle(50000);
        assertTrue(online.getRoom(room).closed);
        assertEquals("END", toP1.get(0));
        assertNull(ggm.getRoomId());
    }
}
