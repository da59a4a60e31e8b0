/*
 * Plays the singleton engine with no activity: whole games of each rule variant, rigged single
 * plays, a primiera check on the shared memory object, and a save and restore round trip. playTurn
 * lets the engine's AI choose for every seat, but sends seat 2 through playSelectedCard with the
 * card the AI picked. Turn and deal loops stop when the state reports the deal or game finished,
 * and their bounds fail the test instead of hanging. After each deal, playGame recomputes the
 * checked score rules from the captured cards and compares them with the score_* keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine as the app drives it: StateGameManager.startNewGame, then nextCardGameToPlay for the
 * AI seats and playSelectedCard for the user's seat 2, calculateScore after each deal.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineGameTest {

    /**
     * Read once per test instance. sg is used as the same state object across startNewGame and
     * restoreGameState calls.
     */
    private final StateGameManager m = StateGameManager.getInstance();
    private final StateGameManager.StateGame sg = m.getStateGameInstance();

    /** One turn: the AI plays an AI seat; for the user's seat the AI picks the card to play. */
    private void playTurn() {
        // The turn key decides who moves. For seat 2 with cards, the AI's selezionaCarta picks the
        // card and playSelectedCard plays it with take index 0, the first possible take.
        byte seat = sg.getInteger("giocatore_di_turno").byteValue();
        StateGameManager.CardGame hand = m.getCardGameBySeat(seat);
        if (seat == 2 && hand.quantityCard() > 0) {
            StateGameManager.Card card = m.ai.selezionaCarta(hand);
            m.playSelectedCard(card.getSeed(), card.getSymbol(), 0);
        } else {
            // Any other seat, and seat 2 with an empty hand, goes through nextCardGameToPlay.
            m.nextCardGameToPlay(false, false);
        }
    }

    private void playDeal() {
        for (int turns = 0; !sg.isDealFinished(); turns++) {
            // 50 turns sits above the 40 cards that four hands of 10 can play, so a deal that
            // never finishes fails here instead of looping.
            assertTrue("deal does not end", turns < 50);
            playTurn();
        }
    }

    private static int point(boolean won) {
        return won ? 1 : 0;
    }

    /** The deal's points of one side from the score_* keys. */
    private int dealPoints(boolean user) {
        String side = user ? "user" : "android";
        // One point for each won boolean category, plus the integer scope and napola counts. The
        // two sides' scope keys are spelled differently, so they are written out whole instead of
        // being built from side.
        return point(sg.getBoolean("score_cards_" + side)) + point(sg.getBoolean("score_denier_" + side))
                + point(sg.getBoolean("score_seven_beautiful_" + side)) + point(sg.getBoolean("score_primiera_" + side))
                + sg.getInteger(user ? "score_brooms_user" : "score_broms_android")
                + sg.getInteger("score_napola_" + side) + point(sg.getBoolean("score_ten_beautiful_" + side));
    }

    /** Napola: the run of denari from the ace, worth its length from 3 up. */
    private static int napolaRun(List denari) {
        Set<Integer> symbols = new HashSet<>();
        for (Object o : denari) {
            symbols.add((int) ((StateGameManager.Card) o).getSymbol());
        }
        int run = 0;
        while (symbols.contains(run + 1)) {
            run++;
        }
        return run >= 3 ? run : 0;
    }

    private void checkDeal(boolean scientifico) {
        Set<String> dealt = new HashSet<>();
        for (byte seat = 0; seat < 4; seat++) {
            // A scientific deal gives 10 cards per seat and an empty table, and the other kind 9
            // each and 4 on the table. Both total 40.
            assertEquals(scientifico ? 10 : 9, m.getCardGameBySeat(seat).quantityCard());
            for (Object o : m.getCardGameBySeat(seat).getCards()) {
                dealt.add(((StateGameManager.Card) o).getSeed() + "/" + ((StateGameManager.Card) o).getSymbol());
            }
        }
        assertEquals(scientifico ? 0 : 4, m.getBoardGame().getCardCount());
        for (Object o : m.getBoardGame().getCards()) {
            dealt.add(((StateGameManager.Card) o).getSeed() + "/" + ((StateGameManager.Card) o).getSymbol());
        }
        // 40 distinct seed/symbol keys out of 40 dealt cards means no card is dealt twice or left
        // out.
        assertEquals(40, dealt.size());
    }

    private void playGame(boolean scientifico, boolean asso, boolean sbarazzino, boolean napola, boolean rebello,
                          boolean scopaUltimaPresa, boolean aperturaConAsso) {
        // A low target keeps each game short. The 30-deal bound fails a game that never reaches
        // the target.
        int target = 6;
        m.startNewGame(scientifico, asso, sbarazzino, napola, rebello, scopaUltimaPresa, target, scopaUltimaPresa, aperturaConAsso, "");
        for (int deals = 0; !sg.isGameEnded(); deals++) {
            assertTrue("game does not end", deals < 30);
            checkDeal(scientifico);
            int userBefore = sg.getInteger("score_score_user");
            int androidBefore = sg.getInteger("score_score_android");
            playDeal();
            // A finished deal leaves no value on the table.
            assertEquals(0, m.getBoardGame().getValueSum());
            m.calculateScore();
            // The two sides' captures together hold the whole deck.
            assertEquals(40, m.getCartaUserPlayer().size() + m.getCartaAndroid().size());
            // Cards and denari score only with a strict majority: 21 of 40 cards, or 6 of 10
            // denari. A 20 to 20 split gives neither side the cards point.
            assertEquals(m.getCartaUserPlayer().size() > 20, sg.getBoolean("score_cards_user"));
            assertEquals(m.getDenariUserPlayer().size() > 5, sg.getBoolean("score_denier_user"));
            assertEquals(m.getDenariAndroid().size() > 5, sg.getBoolean("score_denier_android"));
            // Even owners, seats 0 and 2, form the user's pair, so the parity of the 7 of denari's
            // owner decides seven_beautiful for both sides.
            boolean userSette = card('d', 7).getProprietarioGiocatore() % 2 == 0;
            assertEquals(userSette, sg.getBoolean("score_seven_beautiful_user"));
            assertEquals(!userSette, sg.getBoolean("score_seven_beautiful_android"));
            // ten_beautiful can go to the user only with rebello on, and then follows the owner of
            // the 10 of denari.
            assertEquals(rebello && card('d', 10).getProprietarioGiocatore() % 2 == 0, sg.getBoolean("score_ten_beautiful_user"));
            assertEquals(napola ? napolaRun(m.getDenariUserPlayer()) : 0, (int) sg.getInteger("score_napola_user"));
            assertEquals(napola ? napolaRun(m.getDenariAndroid()) : 0, (int) sg.getInteger("score_napola_android"));
            // Primiera is not checked on its own. It is covered only through the deal's total
            // being added exactly to the running score.
            assertEquals(userBefore + dealPoints(true), (int) sg.getInteger("score_score_user"));
            assertEquals(androidBefore + dealPoints(false), (int) sg.getInteger("score_score_android"));
            if (!sg.isGameEnded()) {
                int user = sg.getInteger("score_score_user");
                int android = sg.getInteger("score_score_android");
                // A game goes on while both sides are under target, or while they are tied.
                assertTrue(Math.max(user, android) < target || user == android);
                m.startNewDeal(false, false);
            }
        }
        int user = sg.getInteger("score_score_user");
        int android = sg.getInteger("score_score_android");
        // It ends with one side at or over the target and no tie.
        assertTrue(Math.max(user, android) >= target);
        assertNotEquals(user, android);
    }

    @Test
    public void everyVariantPlaysWholeGames() {
        playGame(true, false, false, false, false, false, false);   // scientifico
        playGame(false, false, false, false, false, false, false);  // normale
        playGame(true, true, false, false, false, false, false);    // asso piglia tutto
        playGame(true, false, false, true, false, false, false);    // napola
        playGame(true, false, false, false, true, false, false);    // re bello
        playGame(true, false, true, false, false, false, false);    // sbarazzino
        playGame(true, false, false, false, false, true, false);    // scopa all'ultima presa
        playGame(false, true, false, false, false, false, true);    // apertura con asso
    }

    private StateGameManager.Card card(char seed, int symbol) {
        for (StateGameManager.Card c : sg.getDeck()) {
            if (c.getSeed() == seed && c.getSymbol() == symbol) {
                return c;
            }
        }
        // Unlike the board test's helper, a missing card throws and names the seed and symbol.
        throw new IllegalArgumentException(seed + "" + symbol);
    }

    /** A position of the test's own: the user (seat 2, not the dealer) to play these cards on this table. */
    private void position(boolean asso, List<StateGameManager.Card> hand, List<StateGameManager.Card> table) {
        m.startNewGame(true, asso, false, false, false, false, 11, false, false, "");
        for (StateGameManager.Card c : sg.getDeck()) {
            // Every card is first taken out of hand and given to seat 1. Any card not placed below
            // then counts as neither held, on the table, nor captured by seat 2.
            c.setInMano(false);
            c.setProprietarioGiocatore((byte) 1);
        }
        for (byte seat = 0; seat < 4; seat++) {
            m.getCardGameBySeat(seat).reset();
        }
        m.getBoardGame().clearBoard();
        // Seat 1 deals and seat 2 moves, matching the turn order of the board tests.
        sg.setInteger("giocatore_mazziere", 1);
        sg.setInteger("giocatore_di_turno", 2);
        for (StateGameManager.Card c : hand) {
            c.setInMano(true);
            c.setGiocataDalGiocatore((byte) 2);
            m.getCardGameBySeat((byte) 2).addCard(c);
        }
        for (StateGameManager.Card c : table) {
            // Table cards keep isInMano true, so taken() does not count them as captured.
            c.setInMano(true);
            c.setGiocataDalGiocatore((byte) 4);
            m.getBoardGame().addCard(c);
        }
    }

    private Set<StateGameManager.Card> taken(StateGameManager.Card played) {
        Set<StateGameManager.Card> taken = new HashSet<>();
        for (StateGameManager.Card c : sg.getDeck()) {
            // A captured card is out of hand and owned by seat 2. The played card is excluded
            // because it also ends up owned by seat 2.
            if (c != played && !c.isInMano() && c.getProprietarioGiocatore() == 2) {
                taken.add(c);
            }
        }
        return taken;
    }

    @Test
    public void userCapturesTheChosenTake() {
        StateGameManager.Card seven = card('d', 7);
        // The 7 of denari can take 3+4 of coppe or 2 of bastoni plus 5 of spade. The 9 of spade
        // matches neither.
        position(false, Arrays.asList(seven, card('b', 9)),
                Arrays.asList(card('c', 3), card('c', 4), card('b', 2), card('s', 5), card('s', 9)));
        // Without a chosen take the play waits: the card stays in the hand.
        m.playSelectedCard((byte) 'd', (byte) 7, -1);
        assertEquals(2, m.getCardGameBySeat((byte) 2).quantityCard());
        List takes = sg.getCurrentPlay().getPossibleTakes();
        assertEquals(2, takes.size());
        // The test does not fix the order of the two takes, so it looks up the index of the take
        // holding the 2 of bastoni.
        int choice = ((List) takes.get(0)).contains(card('b', 2)) ? 0 : 1;

        m.playSelectedCard((byte) 'd', (byte) 7, choice);
        assertEquals(new HashSet<>(Arrays.asList(card('b', 2), card('s', 5))), taken(seven));
        // The take not chosen stays on the table with the 9, so three cards remain and there is no
        // scopa.
        assertEquals(new HashSet<>(Arrays.asList(card('c', 3), card('c', 4), card('s', 9))), new HashSet<>(m.getBoardGame().getCards()));
        assertEquals(2, seven.getProprietarioGiocatore());
        assertEquals(0, (int) sg.getInteger("scope_coppia_utente"));
        assertEquals(3, (int) sg.getInteger("giocatore_di_turno"));
    }

    @Test
    public void scopaCountsAndEqualCardComesBeforeSum() {
        // 7 on a table of 7, 3, 4: only the equal card can be taken.
        StateGameManager.Card seven = card('d', 7);
        position(false, Arrays.asList(seven, card('b', 9)), Arrays.asList(card('c', 7), card('b', 3), card('s', 4)));
        m.playSelectedCard((byte) 'd', (byte) 7, 0);
        assertEquals(new HashSet<>(Arrays.asList(card('c', 7))), taken(seven));
        // Only the 3 and the 4 remain.
        assertEquals(2, m.getBoardGame().getCardCount());

        // 7 on a table of 3 and 4 sweeps it: a scopa for the user's pair.
        position(false, Arrays.asList(seven, card('b', 9)), Arrays.asList(card('b', 3), card('s', 4)));
        m.playSelectedCard((byte) 'd', (byte) 7, 0);
        assertEquals(0, m.getBoardGame().getCardCount());
        assertEquals(1, (int) sg.getInteger("scope_coppia_utente"));
        // The scopa flag is set on the capturing card itself.
        assertTrue(seven.isScopa());
    }

    @Test
    public void aceTakesAllWithoutScopa() {
        StateGameManager.Card ace = card('s', 1);
        List<StateGameManager.Card> table = Arrays.asList(card('b', 5), card('c', 6), card('d', 2));
        // The true first argument turns on the ace rule.
        position(true, Arrays.asList(ace, card('b', 9)), table);
        m.playSelectedCard((byte) 's', (byte) 1, 0);
        // The ace takes all three cards, although their values sum to 13 and not 1.
        assertEquals(new HashSet<>(table), taken(ace));
        assertEquals(0, m.getBoardGame().getCardCount());
        // A sweep by ace-takes-all is no scopa.
        assertEquals(0, (int) sg.getInteger("scope_coppia_utente"));
    }

    @Test
    public void primieraClosesWhenTheLeaderTakesTheExpectedCards() {
        m.startNewGame(true, false, false, false, false, false, 11, false, false, "");
        DataMemoryForAllPlayers dm = DataMemoryForAllPlayers.getInstance();
        // Team A takes 7, 6, 1, 5, 4 of three seeds (63), team B the 7 of spade (21): B can reach
        // at most 3 x 13 (the threes) + 21 = 60, so primiera is decided.
        for (char seed : "dcb".toCharArray()) {
            for (int symbol : new int[]{7, 6, 1, 5, 4}) {
                dm.updateTakeCard(card(seed, symbol), (byte) 0);
            }
        }
        dm.updateTakeCard(card('s', 7), (byte) 1);
        assertFalse(dm.canDoPrimiera(false));
    }

    private List<Object> snapshot() {
        // Holds each seat's hand and the table as sets, each deck card's in-hand flag and owner in
        // deck order, both scores, both scope counts and the turn.
        List<Object> s = new ArrayList<>();
        for (byte seat = 0; seat < 4; seat++) {
            s.add(new HashSet<>(m.getCardGameBySeat(seat).getCards()));
        }
        s.add(new HashSet<>(m.getBoardGame().getCards()));
        List<String> owners = new ArrayList<>();
        for (StateGameManager.Card c : sg.getDeck()) {
            owners.add(c.isInMano() + ":" + c.getProprietarioGiocatore());
        }
        s.add(owners);
        s.add(sg.getInteger("score_score_user"));
        s.add(sg.getInteger("score_score_android"));
        s.add(sg.getInteger("scope_coppia_utente"));
        s.add(sg.getInteger("scope_coppia_android"));
        s.add(sg.getInteger("giocatore_di_turno"));
        return s;
    }

    @Test
    public void savedGameRestoresHandsTableCapturesAndScores() {
        m.startNewGame(true, false, false, false, false, false, 31, false, false, "");
        // The first deal is scored and a second one is started. The save then holds finished
        // scores and captures as well as 15 turns of a live deal.
        playDeal();
        m.calculateScore();
        m.startNewDeal(false, false);
        for (int i = 0; i < 15; i++) {
            playTurn();
        }
        List<Object> before = snapshot();
        // These are the ten strings restoreGameState takes, in its parameter order. The selected
        // index and the progress counter travel as decimal text.
        String[] saved = {sg.toTopPlayerJson(), sg.toBottomPlayerJson(), sg.toLeftPlayerJson(), sg.toRightPlayerJson(),
                sg.toStringMapJson(), sg.toBooleanMapJson(), sg.toIntegerMapJson(), sg.toTestCardAssignmentString(),
                String.valueOf(sg.getSelectedIndex()), String.valueOf(sg.getProgressCounter())};

        // Another game in between, as after the app was closed and reopened.
        m.startNewGame(false, true, false, true, true, false, 11, false, false, "");
        playTurn();
        // The in-between game must change the state, so the final equality cannot pass on state
        // that was never overwritten.
        assertFalse(before.equals(snapshot()));

        m.restoreGameState(saved[0], saved[1], saved[2], saved[3], saved[4], saved[5], saved[6], saved[7], saved[8], saved[9]);
        assertEquals(before, snapshot());
    }
}
