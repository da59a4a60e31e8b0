package unnamed;

import android.util.Log;

import it.dt.scopone.ui.CustomApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seats are bytes 0 to 3, and 4 stands for the board or for no seat, as in the defaults of
 * TrickInfo, CurrentPlay and CardZones. In scoring, seats 0 and 2 make up the user pair, and every
 * other owner value counts for the android pair. getInstance creates one manager lazily, and the
 * nested classes and StateGame.clearMultiplayer reach it through that method.
 */
public class StateGameManager {
    /**
     * Created when the class loads, so the store exists before any manager does; the constructor
     * then calls resetGame on it again. getStateGame and getStateGameInstance both return this
     * same object.
     */
    public static StateGame stateGame = StateGame.getInstance();
    public static StateGameManager instance;

    /**
     * One hand per seat. The constructor gives cartazzurraGiocatore seat 0, cartagialloGiocatore
     * seat 1, cartarossaGiocatore seat 2 and cartaverdeGiocatore seat 3, and the seat switches
     * below pick hands by those numbers.
     */
    public CardGame cartazzurraGiocatore = null, cartarossaGiocatore = null, cartagialloGiocatore = null, cartaverdeGiocatore = null;
    /**
     * The board singleton, shared with every BoardGame.getInstance caller, so clearing it here
     * clears it for all of them.
     */
    public BoardGame boardGame = null;

    /**
     * Fetched in the constructor after the hands and the board, so it stays null if an earlier
     * constructor step throws.
     */
    public ScoponeAi ai = null;

    public DataMemoryForAllPlayers rulesEngine = null;

    /**
     * Orders each pair's denari list in calculateScore before countNapola scans it, so the napola
     * count depends on this order.
     */
    public DenariComparator denariComparator = new DenariComparator();

    /**
     * Sorts each pair's card list and scopa list in calculateScore.
     */
    public CardValueComparator cardComparatorCrescValore = new CardValueComparator();
    public CardRankComparator cardComparatorCrescSeme = new CardRankComparator();
    /**
     * Sorts the scopa lists that managerMatchInProgressInfo fills.
     */
    public ScopaCardComparator scopaComparator = new ScopaCardComparator();

    /**
     * Result lists of calculateScore, rebuilt from scratch on every call: all the cards each pair
     * owns. The capacities are only hints, and the getters hand out these same list objects, so a
     * holder sees the next rebuild.
     */
    public List cartaUserPlayerList = new ArrayList<>(40);
    public List cartaAndroidList = new ArrayList<>(40);

    /**
     * The seed-100 (denari) cards each pair owns, sorted with denariComparator.
     */
    public List denariUserPlayerList = new ArrayList<>(10);
    public List denariAndroidList = new ArrayList<>(10);

    /**
     * Four slots per pair, refilled with nulls by calculateScore. Slot 0 holds the best card of
     * seed 100, slot 1 of seed 115, slot 2 of seed 99 and slot 3 of seed 98, judged by base value;
     * a slot stays null when the pair owns no card of that seed.
     */
    public List primieraUserPlayerList = new ArrayList<>(4);
    public List primieraAndroidList = new ArrayList<>(4);

    /**
     * Cards flagged as scopa among each pair's captures, in the order calculateScore gives them.
     */
    public List scopedUserList = new ArrayList<>(20);
    public List scopedAndroidList = new ArrayList<>(20);

    /**
     * Snapshot of the latest card played, written at the end of playCardGame: seed, symbol, the
     * take index passed in, the card's progressive number, the multiplayer deal counter, the seat
     * and a 0/1 manual flag. The -1 values and seat 4 mark an empty snapshot.
     */
    public static class TrickInfo {
        public byte cardSeed = 0;
        public byte cardSymbol = 0;
        public int cardIndex = -1;
        public int progressiveNumber = -1;
        public int dealCount = -1;
        public int playerSeat = 4;
        public byte manualFlag = 0;

        public TrickInfo() {
        }

        /**
         * Puts every field back to its initializer value, so a reset snapshot and a new one look
         * the same; startNewMultiplayerDeal uses whichever of the two is at hand.
         */
        public void resetTrick() {
            cardSeed = 0;
            cardSymbol = 0;
            cardIndex = -1;
            progressiveNumber = -1;
            dealCount = -1;
            playerSeat = 4;
            manualFlag = 0;
        }

        public void setDealCount(int dealCount) {
            this.dealCount = dealCount;
        }

        public void setManualFlag(byte manualFlag) {
            this.manualFlag = manualFlag;
        }

        public void setPlayerSeat(int playerSeat) {
            this.playerSeat = playerSeat;
        }

        public void setProgressiveNumber(int progressiveNumber) {
            this.progressiveNumber = progressiveNumber;
        }

        public void setCardSeed(byte cardCoin) {
            this.cardSeed = cardCoin;
        }

        public void setCardSymbol(byte cardSymbol) {
            this.cardSymbol = cardSymbol;
        }

        public void setCardIndex(int cardCounter) {
            this.cardIndex = cardCounter;
        }
    }

    /**
     * playCardGame and startNewMultiplayerDeal each create a new snapshot when this is null,
     * before writing to it.
     */
    public TrickInfo trickInfo = new TrickInfo();

    /**
     * Set through setMultiplayer and read by isMultiplayer and isDeterministicPlay. It decides
     * which seed key startNewMultiplayerDeal reads and whether startNewDeal keeps the stored
     * dealer for a new game.
     */
    public boolean isMultiplayer = false;
    public boolean isMultiplayerRematch = false;

    /**
     * Unseeded generator for the per-deal factor stored under
     * "random_agevolare_presa_carta_sensibile". Card assignment uses its own seeded Random, so
     * deals can be replayed.
     */
    public Random random = new Random();

    public int maxSeedNimber = 1000000;

    public int[] cardCounterSymbolsCartaUserPlayer = new int[10];
    public int[] cardCounterSymbolsCartaAndroid = new int[10];
    public int[] cardCounterSymbolsCartarev = new int[10];
    public int[] cardCounterSymbolsCartagiallo = new int[10];

    public int[] cardCounterSymbolsCartaUserPlayerGiocata = new int[10];
    public int[] cardCounterSymbolsCartaAndroidGiocata = new int[10];
    public int[] cardCounterSymbolsCartarevGiocata = new int[10];
    public int[] cardCounterSymbolsCartagialloGiocata = new int[10];

    public int[] scopedSmazzata = new int[2];

    /**
     * Starts true and is written through setWaitingForUser. playCardGame clears it, and
     * nextCardGameToPlay sets it true only when a remote participant is in turn.
     */
    public boolean waitingForUser = true;

    /**
     * Builds the four hands with their seat bytes, attaches the board, resets the shared
     * StateGame, then fetches the AI and rules singletons. Any exception is logged and swallowed,
     * leaving the fields not yet assigned null.
     */
    public StateGameManager() {
        try {
            this.cartazzurraGiocatore = new CardGame((byte) 0);
            this.cartagialloGiocatore = new CardGame((byte) 1);
            this.cartaverdeGiocatore = new CardGame((byte) 3);
            this.cartarossaGiocatore = new CardGame((byte) 2);

            this.boardGame = BoardGame.getInstance();

            // A second reset of the store (StateGame's own constructor resets it too), so creating
            // the manager clears scores, dealer and play records.
            stateGame.resetGame();

            this.ai = ScoponeAi.getInstance();
            this.rulesEngine = DataMemoryForAllPlayers.getInstance();

        } catch (Exception e) {
            Log.e("Scopone", "Exception StateGameManager costruttore");
            e.printStackTrace();
        }
    }

    public static StateGame getStateGame() {
        return stateGame;
    }

    /**
     * Lazy creation under the class lock; every later call returns the same manager.
     */
    public static synchronized StateGameManager getInstance() {
        if (instance == null) {
            instance = new StateGameManager();
        }
        return instance;
    }

    /**
     * Length of the napola: the run of consecutive symbols from 1 upward at the start of the list,
     * counted only when it reaches 3. The scan stops at the first non-null card that breaks the
     * sequence, so the result depends on list order; calculateScore passes lists sorted with
     * denariComparator. Example: symbols 1, 2, 3, 5 give 3; symbols 1, 2, 4 give 0; an empty list
     * gives 0.
     */
    public static byte countNapola(List cardList) {
        byte napola = 0;

        // A null list counts as no napola.
        if (cardList == null) {
            return napola;
        }
        try {
            byte value = 1;
            byte count = (byte) cardList.size();
            Card carta;
            for (byte i = 0; i < count; i++) {
                // i simboli devono susseguirsi a partire dall'asso
                carta = (Card) cardList.get(i);
                // Null entries are skipped without ending the run, so 1, null, 2, 3 still gives 3.
                if (carta != null) {
                    if (carta.getSymbol() == value) {
                        value++;
                    } else {
                        // le carte non costituiscono napola
                        break;
                    }
                }
            }
            // value ends one past the last matched symbol: 1, 2, 3, 5 leaves value at 4, which
            // gives 3. Runs shorter than three fall through to the final return 0, and so does any
            // exception.
            napola = (byte) (value - 1);
            if (napola > 2) {
                return napola;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception StateGameManager getNapola");
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Plays a recorded or received card for a seat other than the user's: finds it in that seat's
     * hand by seed and symbol, stamps the seat and manual flag, and hands it to playCardGame with
     * stringIndex as the take choice. restoreGame calls it for every seat except 2 while replaying
     * records.
     */
    public synchronized void playCardOtherPlayer(byte gameBelongs, byte cardSeed, byte cardSimbol, int stringIndex, boolean manuallyPlayed) {
        final String TAG = "StateGameManager managerCardSelectedOtherPlayer";
        try {
            CardGame playerGame;

            // Seat 0 maps to cartazzurraGiocatore, seat 1 to cartagialloGiocatore, and every other
            // value to cartaverdeGiocatore.
            if (gameBelongs == 0) {
                playerGame = cartazzurraGiocatore;
            } else if (gameBelongs == 1) {
                playerGame = cartagialloGiocatore;
            } else {
                playerGame = cartaverdeGiocatore;
            }
            // The card must still be in that hand; when getCardGame finds no match the call
            // returns without touching CurrentPlay.
            Card carta = playerGame.getCardGame(cardSeed, cardSimbol);
            if (carta != null) {
                // reset clears scopaMade and refreshRequested from the previous move. playCardGame
                // only ever sets scopaMade to true, so without this step a stale flag would carry
                // over.
                stateGame.getCurrentPlay().reset();
                stateGame.getCurrentPlay().setPlayerGiocatore(gameBelongs);
                // The flag is set on the card before play because playCardGame copies it into the
                // CardRecord and TrickInfo, and checks it when deciding whether to tell the AI.
                carta.setGiocataManualmente(manuallyPlayed);
                playCardGame(carta, stringIndex, playerGame);
            }
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Closes a deal: it zeroes turno_di_gioco, gives every card left on the board to the last seat
     * that took, and reports those cards to rulesEngine as one take. nextCardGameToPlay calls it
     * once the seat in turn has no cards left.
     */
    public final void managerEndOfDeal() {
        final String TAG = "StateGameManager managerFineSmazzata";
        try {
            stateGame.getCurrentPlay().reset();
            stateGame.getCurrentPlay().setPlayerGiocatore((byte) 4);

            stateGame.setInteger("turno_di_gioco", 0);
            // The leftover sweep gets its own take number, one above the last real take, and every
            // swept card is stamped with it.
            stateGame.setInteger("progressivo_prese", stateGame.getInteger("progressivo_prese").intValue() + 1);

            // The capacity is a hint. An empty board still yields an empty take list, which is
            // passed on below.
            List cartreList = new ArrayList<>(boardGame.getCardCount() == 0 ? 1 : (int) boardGame.getCardCount());

            // le carte rimaste sul banco vanno all'ultimo giocatore che ha preso
            byte presaSetting = stateGame.getInteger("ultimo_gioc_presa_carte_banco").byteValue();

            // The taker comes from "ultimo_gioc_presa_carte_banco", which both deal setups first
            // set to the dealer, so if nobody took a card all the leftovers go to the dealer's
            // seat.
            for (byte i = 0; i < boardGame.getCardCount(); i++) {
                Card carta = boardGame.getCard(i);
                carta.setProprietarioGiocatore(presaSetting);
                carta.setInMano(false);
                carta.setProgressivoPresa(stateGame.getInteger("progressivo_prese").byteValue());
                cartreList.add(carta);
            }

            // The board is cleared only after the loop, because the loop reads it by index.
            boardGame.clearBoard();

            // Wrapping the leftovers as the single take at index 0, with no card and seat 4, gives
            // rulesEngine the same CurrentPlay shape as a normal take.
            List cardVectorList = new ArrayList<>(1);
            cardVectorList.add(cartreList);
            CurrentPlay instance = stateGame.getCurrentPlay();
            instance.setCard(null);
            instance.setPossibleTakes(cardVectorList);
            instance.setTakeIndex(0);
            instance.setPlayerGiocatore((byte) 4);
            rulesEngine.updateHistoricalCards(instance);

        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
        }
    }

    /**
     * Splits every deck card flagged as scopa into the lists of the user pair (owners 0 and 2) and
     * of the other pair, filling the caller's lists in place and sorting them with
     * scopaComparator. A null argument is replaced by a local list the caller never sees, so
     * results reach only lists passed in non-null. Owners are read from the cards as they stand,
     * so the split reflects captures made so far.
     */
    public void managerMatchInProgressInfo(List scopeFatteList, List scopeSubiteList) {
        final String TAG = "StateGameManager managerInfoPartitaInCorso";
        try {
            Logger.info(TAG);
            Card[] deck = stateGame.getDeck();
            byte count = (byte) deck.length;
            if (scopeFatteList == null) {
                scopeFatteList = new ArrayList<>();
            } else {
                scopeFatteList.clear();
            }
            if (scopeSubiteList == null) {
                scopeSubiteList = new ArrayList<>();
            } else {
                scopeSubiteList.clear();
            }
            for (byte i = 0; i < count; i++) {
                Card carta = deck[i];
                if (carta != null && carta.isScopa()) {
                    // i posti 0 e 2 formano la coppia dell'utente
                    if (carta.getProprietarioGiocatore() != 2 && carta.getProprietarioGiocatore() != 0) {
                        scopeSubiteList.add(carta);
                    } else {
                        scopeFatteList.add(carta);
                    }
                }
            }
            Collections.sort(scopeFatteList, scopaComparator);
            Collections.sort(scopeSubiteList, scopaComparator);
            Logger.info(TAG + " scopeFatteList: " + scopeFatteList.size());
            Logger.info(TAG + " scopeSubiteList: " + scopeSubiteList.size());
        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
        }
    }

    /**
     * Prepares the turn of the seat in "giocatore_di_turno" and plays it when that can be done
     * locally. It returns true when play moved on without waiting (the deal ended, or the AI
     * played), and false when it waits for the user or a remote participant, when resumingGame is
     * set, or when an exception occurs. android_multi suppresses the turn notice and the
     * remote-participant wait.
     */
    public synchronized boolean nextCardGameToPlay(boolean resumingGame, boolean android_multi) {
        final String TAG = "StateGameManager nextCardGameToPlay";
        try {
            Logger.info("===========> " + TAG + " ripristinoPartita: " + resumingGame);
            Logger.info("===========> " + TAG + " 2");
            // reset clears the previous move before the seat in turn is stamped, so later readers
            // see a fresh CurrentPlay.
            CurrentPlay istance = stateGame.getCurrentPlay();
            istance.reset();

            istance.setPlayerGiocatore(stateGame.getInteger("giocatore_di_turno").byteValue());
            Logger.info("===========> " + TAG + " GIOCATORE_DI_TURNO: " + SeatUtils.positionName(stateGame.getInteger("giocatore_di_turno").byteValue()));

            CardGame cartareGiocatore;
            // Seat 0 maps to cartazzurraGiocatore, 1 to cartagialloGiocatore, 3 to
            // cartaverdeGiocatore, and any other value, 2 included, to cartarossaGiocatore.
            byte belongTo = stateGame.getInteger("giocatore_di_turno").byteValue();
            switch (belongTo) {
                case 0:
                    cartareGiocatore = cartazzurraGiocatore;
                    break;
                case 1:
                    cartareGiocatore = cartagialloGiocatore;
                    break;
                case 3:
                    cartareGiocatore = cartaverdeGiocatore;
                    break;
                default:
                    cartareGiocatore = cartarossaGiocatore;
                    break;
            }

            // setto la variabile che indica quante carte di una smazzata rimangono da giocare
            stateGame.setInteger("turno_di_gioco", cartareGiocatore.quantityCard());
            Logger.info("===========> " + TAG + " TURNO_DI_GIOCO: " + SeatUtils.positionName(cartareGiocatore.getBelongsTo()));
            Logger.info("===========> " + TAG + " playerGame.quantityCard(): " + cartareGiocatore.quantityCard());

            if (isMultiplayer() && stateGame.getInteger("progressivo_carta").intValue() == 34) {
                GoogleGameManager.getInstance().resetPlayersReady();
            }

            // test per vedere se ci sono carte ancora da giocare
            if (cartareGiocatore.quantityCard() == 0) {
                // The seat in turn holds no cards, so managerEndOfDeal sweeps the board and true
                // reports that play moved on without a card.
                managerEndOfDeal();
                return true;
            }
            // While resuming, the caller replays recorded cards itself, so the method stops here,
            // before any turn notice, waiting flag or AI move.
            if (resumingGame) {
                return false;
            }

            // Reads as: not android_multi, and either multiplayer with a remote participant in
            // turn, or the multiplayer start flag set with seat 2 in turn. In that case the
            // application is told whose turn it is.
            if (!android_multi
                    && (isMultiplayer() && GoogleGameManager.getInstance().isRemoteParticipant(stateGame.getInteger("giocatore_di_turno").byteValue())
                    || stateGame.getBoolean("inizio_partita_multiplayer") && stateGame.getInteger("giocatore_di_turno").byteValue() == 2)) {
                ((CustomApplication) CustomApplication.getCurrentActivity().getApplication()).onPlayerTurnChanged(stateGame.getInteger("giocatore_di_turno"));
            }

            // il giocatore in basso gioca manualmente
            if (cartareGiocatore.getBelongsTo() == 2) {
                // Seat 2 plays from the user's selection, so no card is played here and false is
                // returned.
                setWaitingForUser(false);
                return false;
            }
            if (resumingGame) {
                if (stateGame.getBoolean("inizio_partita_multiplayer")) {
                    return false;
                }
            } else if (isMultiplayer() && !android_multi && GoogleGameManager.getInstance().isRemoteParticipant(stateGame.getInteger("giocatore_di_turno").byteValue())) {
                setWaitingForUser(true);
                GoogleGameManager.getInstance().handleCardSelectedMessage(false, null);
                return false;
            }
            // Remaining case, a local AI seat. The AI picks a card from the hand and it is played
            // with take index 0, so when that card has several possible takes, playCardGame uses
            // the first one listed.
            setWaitingForUser(false);
            playCardGame(ai.selezionaCarta(cartareGiocatore), 0, cartareGiocatore);
            return true;

        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a single-player game: it writes every option key, sets the hand size to 10 with
     * scientifico and 9 without, clears the end-of-game, multiplayer and statistics flags, zeroes
     * the deal counter and starts the first deal.
     */
    public void startNewGame(boolean opzioneScopaScientifico, boolean opzioneAssoPigliaTutto, boolean opzioneSbarazzino, boolean opzioneNapola, boolean opzioneRebello, boolean opzioneScopaUltimaPresa, int opzionePunteggioFinePartita, boolean scopaUltimaPresa, boolean aperturaGiocoConAsso, String seedWhenPlayedCards) {
        final String TAG = "StateGameManager nuovaPartita";
        try {
            // resetGame sets score_end_game TRUE and the dealer to 1; the writes below then
            // replace the option and end-of-game keys.
            stateGame.resetGame();

            // setto le opzioni di gioco
            stateGame.setInteger("carte_iniziali_in_mano_al_giocatore", opzioneScopaScientifico ? 10 : 9);
            // op_scopa_ultima_presa stores the option, while the separate scopaUltimaPresa
            // argument goes to "scopa_ultima_presa", the key playCardGame reads when the dealer
            // clears the board with the last card.
            stateGame.setBoolean("op_sco_scientifico", opzioneScopaScientifico);
            stateGame.setBoolean("op_asso_piglia_tutto", opzioneAssoPigliaTutto);
            stateGame.setBoolean("op_sbarazzino", opzioneSbarazzino);
            stateGame.setBoolean("op_napola", opzioneNapola);
            stateGame.setBoolean("op_rebello", opzioneRebello);
            stateGame.setBoolean("op_scopa_ultima_presa", opzioneScopaUltimaPresa);
            stateGame.setBoolean("op_apertura_gioco_con_asso", aperturaGiocoConAsso);
            stateGame.setInteger("op_punteggio_fine_partita", opzionePunteggioFinePartita);

            // settiamo che non c'è fine partita
            stateGame.setBoolean("score_end_game", Boolean.FALSE);

            // setto la presa carte su una fine partita
            stateGame.setBoolean("scopa_ultima_presa", scopaUltimaPresa);
            // Clears the multiplayer start flag, and on the next line the multiplayer deal
            // counter.
            stateGame.setBoolean("inizio_partita_multiplayer", Boolean.FALSE);
            stateGame.resetDealCounter();

            // setto la partita non come multiplayer
            stateGame.setBoolean("partita_multiplayer", Boolean.FALSE);

            // setto che di default non dovrò aggiornare i dati di statistica e leaderboard
            stateGame.setBoolean("update_data_statistics_leaderboard_end_game", Boolean.FALSE);
            // With newGame true, startNewDeal draws a random dealer when isMultiplayer() is false
            // and keeps the stored dealer otherwise; this method does not change isMultiplayer.
            startNewDeal(true, false);

        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
        }
    }

    /**
     * The variant number fixes the options. 6 is the only variant with 9 cards and no scientific
     * deal. 8 and 9 turn on ace-takes-all, 10 and 11 turn on sbarazzino, and 7, 9 and 11 turn on both
     * napola and rebello. The target score is always 21.
     */
    public void startNewMultiplayerGame(String seedMultiplayer, int variant) {
        // resetGame runs before the options are written, so any previous scores, records and
        // dealer are discarded.
        final String TAG = "StateGameManager nuovaPartitaMultiplayer";
        try {
            Logger.warning(TAG + " variante: " + variant);
            // resetto lo stato del gioco
            stateGame.resetGame();

            // setto il test di assegnazione delle carte a -1 per indicare che i dati non fanno riferimento a nessuna partita
            stateGame.resetTestCardAssignment();

            // setto le opzioni di gioco
            stateGame.setInteger("carte_iniziali_in_mano_al_giocatore", (variant == 6) ? 9 : 10);
            // Example: variant 6 gives 9 cards with op_sco_scientifico false; variant 9 gives 10
            // cards with ace-takes-all, napola and rebello; a number not listed, such as 5, gives
            // 10 cards with scientifico and no extra rules.
            stateGame.setBoolean("op_sco_scientifico", variant != 6);
            stateGame.setBoolean("op_asso_piglia_tutto", (variant == 8) || (variant == 9));
            stateGame.setBoolean("op_sbarazzino", (variant == 10) || (variant == 11));
            stateGame.setBoolean("op_napola", (variant == 7) || (variant == 9) || (variant == 11));
            stateGame.setBoolean("op_rebello", (variant == 7) || (variant == 9) || (variant == 11));
            stateGame.setBoolean("op_scopa_ultima_presa", Boolean.FALSE);
            stateGame.setBoolean("op_apertura_gioco_con_asso", Boolean.FALSE);
            stateGame.setInteger("op_punteggio_fine_partita", 21);

            // azzero il fatto che ho raggiunto il punteggio
            stateGame.setBoolean("score_end_game", Boolean.FALSE);

            // setto la presa carte su una fine partita
            stateGame.setBoolean("scopa_ultima_presa", Boolean.FALSE);

            // The multiplayer start flag makes assignPredefinedCards store the seed under both
            // multiplayer seed keys, and makes restoreGame resume through startNewMultiplayerDeal.
            stateGame.setBoolean("inizio_partita_multiplayer", Boolean.TRUE);
            stateGame.resetDealCounter();

            // setto che di default non dovrò aggiornare i dati di statistica e leaderboard
            stateGame.setBoolean("update_data_statistics_leaderboard_end_game", Boolean.FALSE);

            // setto la partita come multiplayer
            stateGame.setBoolean("partita_multiplayer", Boolean.TRUE);

            // setto il contatore dei tentativi di invio del messaggio di avvio partita multiplayer
            stateGame.setInteger("tent_invio_sms_avv_multiplayer", 100);

            // setto il numero di rivincite in multiplayer tra gli stessi due avversari
            stateGame.setInteger("num_rivincite_in_multi_fatte_stesso_avversario", 0);

            // imposto il giocatore che distribuirà
            stateGame.setInteger("giocatore_mazziere", (int) SeatUtils.masterSeat((byte) GoogleGameManager.getInstance().getMasterPosition()));

            // setto che non attendo la rivincita
            setRematchMultiplayer(false);

            // With generemaznuovo true the dealer is derived again from the master position, and
            // the rematch branch is skipped.
            startNewMultiplayerDeal(true, false);
        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
        }
    }

    /**
     * Sets up one single-player deal, or rebuilds the current one when resumingGame is true. It
     * resets the per-deal keys, picks the dealer, gives the first turn to the seat after the
     * dealer, sets the dealer as last taker, zeroes both pairs' scopa counters and stores a factor
     * from 5 to 7 under "random_agevolare_presa_carta_sensibile". It then empties records, hands,
     * board and CardZones, assigns and gives out the 40 cards, rebuilds the rules memory from the
     * board, rates the cards and sorts every hand.
     */
    public void startNewDeal(boolean newGame, boolean resumingGame) {
        final String TAG = "StateGameManager nuovaSmazzata";
        try {
            // Clearing this flag makes assignPredefinedCards store the seed under "seed_carte",
            // the key a later resume reads.
            stateGame.setBoolean("inizio_partita_multiplayer", Boolean.FALSE);

            // setto che non abbiamo nessuna presa fatta
            stateGame.setInteger("progressivo_prese", -1);

            // resetto il progressivo carte
            stateGame.setInteger("progressivo_carta", -1);

            // setto la variabile che indica quante carte di una smazzata rimangono da giocare
            stateGame.setInteger("turno_di_gioco", stateGame.getInteger("carte_iniziali_in_mano_al_giocatore"));

            // setto che la partita corrente non è stata valutata
            if (!resumingGame) {
                // A resumed deal keeps its score_calcolato flag, so calculateScore does not count
                // it twice.
                stateGame.setBoolean("score_calcolato", Boolean.FALSE);
            }

            int gameDealer;
            // The checks run in order: resuming keeps the stored dealer, a following deal (newGame
            // false) moves it on with SeatUtils.nextPlayer, a new single-player game draws 0 to 3
            // at random, and a new multiplayer game keeps the stored dealer.
            if (resumingGame) {
                // se stiamo ripristinando la partita allora deve rimanere il mazziere della smazzata in corso
                gameDealer = stateGame.getInteger("giocatore_mazziere");
            } else if (!newGame) {
                // se stiamo andando alla prossima smazzata bisogna spostare il mazziere al giocatore successivo
                gameDealer = SeatUtils.nextPlayer(stateGame.getInteger("giocatore_mazziere").byteValue());
            } else if (!isMultiplayer()) {
                // nuova partita non multiplayer: mazziere a caso
                gameDealer = new Random().nextInt(4);
            } else {
                // siamo in modalita nuova partita multiplayer
                gameDealer = stateGame.getInteger("giocatore_mazziere");
            }
            stateGame.setInteger("giocatore_mazziere", gameDealer);

            // inizia il giocatore successivo al mazziere
            byte giocatoreDiTurno = SeatUtils.nextPlayer((byte) gameDealer);
            // SeatUtils.nextPlayer decides who follows the dealer. The dealer is also stored as
            // the last taker, so the leftovers go to the dealer if nobody takes in this deal.
            stateGame.setInteger("giocatore_di_turno", (int) giocatoreDiTurno);

            // setto l'ultimo giocatore che ha preso delle carte dal banco con il mazziere
            stateGame.setInteger("ultimo_gioc_presa_carte_banco", gameDealer);

            Logger.debug(TAG + " GIOCATORE_MAZZIERE: " + SeatUtils.positionName(stateGame.getInteger("giocatore_mazziere").byteValue()));

            // fisso che non sono state fatte ancora scope
            stateGame.setInteger("scope_coppia_android", 0);
            stateGame.setInteger("scope_coppia_utente", 0);

            // genero un fattore random
            stateGame.setInteger("random_agevolare_presa_carta_sensibile", random.nextInt(3) + 5);

            // svuoto le carte giocate dai giocatori
            stateGame.getBottomPlayerCards().clear();
            // The play records are emptied here. When resuming, restoreGame has already copied
            // them into its own lists, which is why it parses them before calling this method.
            stateGame.getTopPlayerCards().clear();
            stateGame.getRightPlayerCards().clear();
            stateGame.getLeftPlayerCards().clear();

            // resetta i giocatori
            cartazzurraGiocatore.reset();
            // Hands and board must be empty before distributeCards, whose add methods skip cards
            // already present.
            cartarossaGiocatore.reset();
            cartagialloGiocatore.reset();
            cartaverdeGiocatore.reset();

            // resetta il banco di gioco
            boardGame.clearBoard();

            // CardZones' per-seat last card, board snapshots and taken cards start empty for the
            // deal.
            CardZones.getInstance().resetTable();

            // A resume re-deals from the saved "seed_carte" and gets the same assignment back. A
            // string that is not a valid long makes Long.parseLong throw, and the outer catch ends
            // the method before any card is given out.
            if (resumingGame) {
                // se stiamo ripristinando bisogna riassegnare le carte esattamente come sono state distribuite nella smazzata
                assignPredefinedCards(Long.parseLong(stateGame.getString("seed_carte")), resumingGame);
            } else {
                // distribuisco le nuove carte in maniera randomica
                assignRandomCards();
            }

            // distribuisco le carte
            distributeCards();

            // Order matters: the rules memory is reset before the board cards are fed in, and
            // fillSensitiveCards runs after both.
            DataMemoryForAllPlayers.getInstance().reset();
            DataMemoryForAllPlayers.getInstance().updateHistoricalCardsFromList(boardGame.getCards());
            DataMemoryForAllPlayers.getInstance().fillSensitiveCards();

            // valuto le carte sul mazzo
            revalueDeckCards(stateGame.getDeck());

            // setto il giocatore di turno
            cartazzurraGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            // Each hand learns whether it sits on the side of the seat that plays first.
            cartaverdeGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            cartarossaGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            cartagialloGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);

            // ordino le carte dei giocatori
            List cartareSensibili = new ArrayList<>();
            // Symbols handed to ScoponeCardComparator as sensitive: 7 unless rulesEngine reports
            // the denari seven captured and primiera out of reach; 10 under rebello while the
            // denari ten is uncaptured; 1, 2 and 3 under napola when a napola is possible and that
            // denari symbol is still in game; and, under napola, the symbol returned by
            // getNapolaSize when the napola can be extended.
            if (!rulesEngine.isDenariSevenCaptured() || rulesEngine.canDoPrimiera(false)) {
                cartareSensibili.add((byte) 7);
            }
            if (stateGame.getBoolean("op_rebello") && !rulesEngine.isDenariTenCaptured()) {
                cartareSensibili.add((byte) 10);
            }
            if (stateGame.getBoolean("op_napola") && rulesEngine.canDoNapola()) {
                if (rulesEngine.isDenariSymbolStillInGame((byte) 1)) {
                    cartareSensibili.add((byte) 1);
                }
                if (rulesEngine.isDenariSymbolStillInGame((byte) 2)) {
                    cartareSensibili.add((byte) 2);
                }
                if (rulesEngine.isDenariSymbolStillInGame((byte) 3)) {
                    cartareSensibili.add((byte) 3);
                }
            }
            if (stateGame.getBoolean("op_napola") && rulesEngine.canExtendNapola()) {
                cartareSensibili.add((byte) rulesEngine.getNapolaSize());
            }

            // The comparator is a shared singleton, so setPlayer must be called before each sort
            // for it to compare against the right hand. The loop after each sort only logs the
            // ordered hand.
            ScoponeCardComparator cardComparator = ScoponeCardComparator.getInstance();
            cardComparator.setPlayer(cartazzurraGiocatore, cartareSensibili);
            Collections.sort(cartazzurraGiocatore.getCards(), cardComparator);
            Log.d("Scopone", "######## CARTE GIOCATORE ORDINATE: " + SeatUtils.positionName(cartazzurraGiocatore.getBelongsTo()) + " ######### CARTARO: " + cartazzurraGiocatore.isOpponent());
            for (byte i = 0; i < cartazzurraGiocatore.quantityCard(); i++) {
                Log.d("Scopone", "Carta: " + ((Card) cartazzurraGiocatore.getCards().get(i)).getSymbol() + " " + SeatUtils.getSeedName(((Card) cartazzurraGiocatore.getCards().get(i)).getSeed()));
            }
            Log.d("Scopone", "######################################");

            cardComparator.setPlayer(cartagialloGiocatore, cartareSensibili);
            Collections.sort(cartagialloGiocatore.getCards(), cardComparator);
            Log.d("Scopone", "######## CARTE GIOCATORE ORDINATE: " + SeatUtils.positionName(cartagialloGiocatore.getBelongsTo()) + " ######### CARTARO: " + cartagialloGiocatore.isOpponent());
            for (byte i = 0; i < cartagialloGiocatore.quantityCard(); i++) {
                Log.d("Scopone", "Carta: " + ((Card) cartagialloGiocatore.getCards().get(i)).getSymbol() + " " + SeatUtils.getSeedName(((Card) cartagialloGiocatore.getCards().get(i)).getSeed()));
            }
            Log.d("Scopone", "######################################");

            cardComparator.setPlayer(cartarossaGiocatore, cartareSensibili);
            Collections.sort(cartarossaGiocatore.getCards(), cardComparator);
            Log.d("Scopone", "######## CARTE GIOCATORE ORDINATE: " + SeatUtils.positionName(cartarossaGiocatore.getBelongsTo()) + " ######### CARTARO: " + cartarossaGiocatore.isOpponent());
            for (byte i = 0; i < cartarossaGiocatore.quantityCard(); i++) {
                Log.d("Scopone", "Carta: " + ((Card) cartarossaGiocatore.getCards().get(i)).getSymbol() + " " + SeatUtils.getSeedName(((Card) cartarossaGiocatore.getCards().get(i)).getSeed()));
            }
            Log.d("Scopone", "######################################");

            cardComparator.setPlayer(cartaverdeGiocatore, cartareSensibili);
            Collections.sort(cartaverdeGiocatore.getCards(), cardComparator);
            Log.d("Scopone", "######## CARTE GIOCATORE ORDINATE: " + SeatUtils.positionName(cartaverdeGiocatore.getBelongsTo()) + " ######### CARTARO: " + cartaverdeGiocatore.isOpponent());
            for (byte i = 0; i < cartaverdeGiocatore.quantityCard(); i++) {
                Log.d("Scopone", "Carta: " + ((Card) cartaverdeGiocatore.getCards().get(i)).getSymbol() + " " + SeatUtils.getSeedName(((Card) cartaverdeGiocatore.getCards().get(i)).getSeed()));
            }
            Log.d("Scopone", "######################################");

        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Sets up a multiplayer deal, or rebuilds one when resumingGame is true. A rematch (not
     * resuming, generemaznuovo false, rematch flag set) first wipes the game but keeps the dealer.
     * The seed comes from the multiplayer keys, so every client gets the same deal. When
     * restoreGameState has cleared isMultiplayer, the "seed_carte_multiplayer_ripristino" key is
     * read instead. Unlike startNewDeal, it does not sort the hands.
     */
    public void startNewMultiplayerDeal(boolean generemaznuovo, boolean resumingGame) {
        final String TAG = "StateGameManager nuovaSmazzataMultiplayer";
        try {
            Logger.debug(TAG);

            Logger.debug(TAG + " NUMERO_RIVINCITE_IN_MULTIPLAYER_CONSECUTIVE_FATTE_CON_SETESSO_AVVERSARIO prima: " + stateGame.getInteger("num_rivincite_in_multi_fatte_stesso_avversario"));

            // verifico se stiamo andando alla rivincita
            if (!resumingGame && !generemaznuovo && isRematchMultiplayer()) {
                // The dealer is read before resetGame, which writes 1 over "giocatore_mazziere",
                // and it is written back afterwards.
                Integer gameDealerGiocatoreValue = stateGame.getInteger("giocatore_mazziere");
                gameDealerGiocatoreValue.intValue();

                // pulisco lo stato del gioco per la rivincita
                stateGame.resetGame();

                // riassegno il mazziere recuperato sopra
                stateGame.setInteger("giocatore_mazziere", gameDealerGiocatoreValue);

                // aumento di uno il numero di rivincite in multiplayer
                stateGame.setInteger("num_rivincite_in_multi_fatte_stesso_avversario", stateGame.getInteger("num_rivincite_in_multi_fatte_stesso_avversario").intValue() + 1);

                // setto lo stato della rivincita
                setRematchMultiplayer(false);

                // resetGame leaves the rematch count alone, so the increment above carries over.
                // resetGame also set score_end_game TRUE, which is cleared here along with the
                // statistics flag.
                stateGame.setBoolean("update_data_statistics_leaderboard_end_game", Boolean.FALSE);
                stateGame.setBoolean("score_end_game", Boolean.FALSE);
            }

            Logger.debug(TAG + " NUMERO_RIVINCITE_IN_MULTIPLAYER_CONSECUTIVE_FATTE_CON_SETESSO_AVVERSARIO dopo: " + stateGame.getInteger("num_rivincite_in_multi_fatte_stesso_avversario"));

            stateGame.setBoolean("inizio_partita_multiplayer", Boolean.TRUE);

            // resetto i dati della presa
            if (trickInfo != null) {
                // The latest-play snapshot starts empty for each deal; a missing one is created.
                trickInfo.resetTrick();
            } else {
                trickInfo = new TrickInfo();
            }
            CardZones.getInstance().resetTable();

            // setto che la partita corrente non è stata valutata
            if (!resumingGame) {
                stateGame.setBoolean("score_calcolato", Boolean.FALSE);
            }

            // setto che non abbiamo nessuna presa fatta
            stateGame.setInteger("progressivo_prese", -1);

            // resetto il progressivo carte e le carte che rimangono da giocare
            stateGame.setInteger("progressivo_carta", -1);
            // The cards left per hand start at the configured hand size, as in startNewDeal.
            stateGame.setInteger("turno_di_gioco", stateGame.getInteger("carte_iniziali_in_mano_al_giocatore"));

            if (!resumingGame) {
                stateGame.setBoolean("score_calcolato", Boolean.FALSE);
            }

            // Only a fresh deal derives the dealer again from the master position. Otherwise the
            // stored dealer is used, which calculateScore moves to the next seat in multiplayer.
            if (generemaznuovo) {
                // setto il mazziere in base a chi è il master della partita multiplayer in corso
                stateGame.setInteger("giocatore_mazziere", (int) SeatUtils.masterSeat((byte) GoogleGameManager.getInstance().getMasterPosition()));
            }

            Logger.debug(TAG + " GIOCATORE_MAZZIERE: " + SeatUtils.positionName(stateGame.getInteger("giocatore_mazziere").byteValue()));

            // inizia il giocatore successivo al mazziere
            Integer gameDealerGiocatoreValue = stateGame.getInteger("giocatore_mazziere");
            byte giocatoreDiTurno = SeatUtils.nextPlayer((byte) gameDealerGiocatoreValue.intValue());
            stateGame.setInteger("giocatore_di_turno", (int) giocatoreDiTurno);

            // setto l'ultimo giocatore che ha preso delle carte dal banco con il mazziere
            stateGame.setInteger("ultimo_gioc_presa_carte_banco", gameDealerGiocatoreValue);

            // fisso che non sono state fatte ancora scope
            stateGame.setInteger("scope_coppia_android", 0);
            stateGame.setInteger("scope_coppia_utente", 0);

            // Fixed at 5 here, unlike the 5-to-7 draw in startNewDeal.
            stateGame.setInteger("random_agevolare_presa_carta_sensibile", 5);

            // setGameState stores 3 and asks the current activity to refresh.
            setGameState(3);

            // svuoto le carte giocate dai giocatori
            stateGame.getBottomPlayerCards().clear();
            stateGame.getTopPlayerCards().clear();
            stateGame.getRightPlayerCards().clear();
            stateGame.getLeftPlayerCards().clear();

            // resetta i giocatori
            cartazzurraGiocatore.reset();
            cartarossaGiocatore.reset();
            cartagialloGiocatore.reset();
            cartaverdeGiocatore.reset();

            // resetta il banco di gioco
            boardGame.clearBoard();

            Logger.info("???????????????????????????????? " + TAG + " SEED_CARTE_MULTIPLAYER: " + stateGame.getString("seed_carte_multiplayer"));

            // Seed source: a live multiplayer game uses "seed_carte_multiplayer"; a resume with
            // isMultiplayer false, as restoreGameState arranges, uses
            // "seed_carte_multiplayer_ripristino"; any other case draws a time-based seed.
            if (isMultiplayer()) {
                assignPredefinedCards(Long.parseLong(stateGame.getString("seed_carte_multiplayer")), resumingGame);
            } else if (resumingGame) {
                // se stiamo ripristinando bisogna riassegnare le carte esattamente come sono state distribuite nella smazzata
                assignPredefinedCards(Long.parseLong(stateGame.getString("seed_carte_multiplayer_ripristino")), resumingGame);
            } else {
                assignRandomCards();
            }

            // distribuisco le carte
            distributeCards();

            // Same rules-memory order as in startNewDeal: reset, then board cards, then sensitive
            // cards.
            DataMemoryForAllPlayers.getInstance().reset();
            DataMemoryForAllPlayers.getInstance().updateHistoricalCardsFromList(boardGame.getCards());
            DataMemoryForAllPlayers.getInstance().fillSensitiveCards();

            // valuto le carte sul mazzo
            revalueDeckCards(stateGame.getDeck());

            // setto il giocatore di turno
            cartazzurraGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            cartaverdeGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            cartarossaGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);
            cartagialloGiocatore.updatePosizioneRelativaGiocatore(giocatoreDiTurno);

        } catch (Exception e1) {
            Log.e("Scopone", "Exception StateGameManager nuovaSmazzataMultiplayer");
            e1.printStackTrace();
        }
    }

    public void resetMasterPosition() {
        final String TAG = "StateGameManager resetPosizioneMaster";

        try {
            stateGame.setInteger("posizione_master", 0);
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Rebuilds a saved deal. It re-deals from the stored seed through the matching deal setup,
     * then replays, in order, every card counted by progressivo_carta, taking each one from the
     * saved record list of the seat in turn. If a record is missing, or anything throws, the whole
     * game state is wiped. Afterwards it either finishes the deal or hands a multiplayer game back
     * to GoogleGameManager.
     */
    public void restoreGame() {
        final String TAG = "StateGameManager ripristinoPartita";
        try {
            Logger.info(TAG + " stateGame.isPartitaFinita(): " + stateGame.isGameEnded());

            int progressivo = stateGame.getInteger("progressivo_carta");

            // There is nothing to replay once the game has ended and no card of the deal has been
            // played.
            if (stateGame.isGameEnded() && (progressivo < 0)) {
                return;
            }

            // recupero le liste salvate con la sequenza delle carte giocate da ogni giocatore
            final List listaCartaGiocataGiocatoreUtente = new ArrayList<>();
            // Each record is rebuilt from its JSON text. This gives copies that survive when the
            // deal setup below clears StateGame's lists; a record that fails to parse becomes
            // null.
            for (byte i = 0; i < stateGame.getBottomPlayerCards().size(); i++) {
                listaCartaGiocataGiocatoreUtente.add(CardRecord.fromJsonString(stateGame.getBottomPlayerCards().get(i).toString()));
            }

            final List listaCartaGiocataGiocatoreGiallo = new ArrayList<>();
            for (byte i = 0; i < stateGame.getTopPlayerCards().size(); i++) {
                listaCartaGiocataGiocatoreGiallo.add(CardRecord.fromJsonString(stateGame.getTopPlayerCards().get(i).toString()));
            }

            final List listaCartaGiocataGiocatoreVerde = new ArrayList<>();
            for (byte i = 0; i < stateGame.getLeftPlayerCards().size(); i++) {
                listaCartaGiocataGiocatoreVerde.add(CardRecord.fromJsonString(stateGame.getLeftPlayerCards().get(i).toString()));
            }

            final List listaCartaGiocataGiocatoreRosso = new ArrayList<>();
            for (byte i = 0; i < stateGame.getRightPlayerCards().size(); i++) {
                listaCartaGiocataGiocatoreRosso.add(CardRecord.fromJsonString(stateGame.getRightPlayerCards().get(i).toString()));
            }

            boolean variabileMultiplayerRisorsaSetTrue;
            // The multiplayer start flag picks the deal setup. In that case the ready value handed
            // to GoogleGameManager at the end comes from isVisible.
            if (stateGame.getBoolean("inizio_partita_multiplayer")) {
                variabileMultiplayerRisorsaSetTrue = GoogleGameManager.getInstance().isVisible();
                startNewMultiplayerDeal(false, true);
            } else {
                // entro nella nuova smazzata come se stessi ripristinando la partita
                startNewDeal(false, true);
                variabileMultiplayerRisorsaSetTrue = true;
            }

            // The loop runs progressivo_carta + 1 times because the counter starts at -1 and is
            // raised before each card is stamped: a saved value of 3 means four cards to replay.
            boolean partitaFinita = false;

            // rigioco tutte le carte che si sono succedute fino al punto del gioco in corso
            for (int i = 0; i <= progressivo; i++) {
                // Each pass first lets nextCardGameToPlay set up the turn. With resuming true it
                // returns false while the seat in turn still has cards, and true after sweeping
                // the board once that hand is empty; in the second case no card is replayed in
                // that pass.
                if (!nextCardGameToPlay(true, false)) {

                    byte giocatoreDiTurno = stateGame.getInteger("giocatore_di_turno").byteValue();
                    List listaCartaGiocataGiocatore = null;
                    // Seat 0 reads the top records, 1 the left, 2 the bottom and 3 the right: the
                    // same lists playCardGame appends to for those seats.
                    switch (giocatoreDiTurno) {
                        case 0:
                            listaCartaGiocataGiocatore = listaCartaGiocataGiocatoreGiallo;
                            break;
                        case 1:
                            listaCartaGiocataGiocatore = listaCartaGiocataGiocatoreVerde;
                            break;
                        case 2:
                            listaCartaGiocataGiocatore = listaCartaGiocataGiocatoreUtente;
                            break;
                        case 3:
                            listaCartaGiocataGiocatore = listaCartaGiocataGiocatoreRosso;
                            break;
                    }
                    // The i-th card overall is the seat's (i / 4)-th play: with four seats taking
                    // turns, i = 6 reads index 1, that seat's second card. Too few records ends
                    // the replay and wipes the game state.
                    if ((listaCartaGiocataGiocatore == null) || (listaCartaGiocataGiocatore.size() <= (i / 4))) {
                        // non ci sono dati sufficienti per continuare il ripristino
                        partitaFinita = true;

                    } else {
                        CardRecord cartaGiocataGiocatore = (CardRecord) listaCartaGiocataGiocatore.get(i / 4);

                        // Seat 2 goes through playSelectedCard, which looks up the seat in turn by
                        // itself. Other seats pass their seat and the recorded manual flag, where
                        // 1 means manual.
                        if (stateGame.getInteger("giocatore_di_turno").byteValue() == 2) {
                            playSelectedCard(cartaGiocataGiocatore.getSeed(), cartaGiocataGiocatore.getSymbol(), cartaGiocataGiocatore.getSelectedIndex());
                        } else {
                            playCardOtherPlayer(stateGame.getInteger("giocatore_di_turno").byteValue(), cartaGiocataGiocatore.getSeed(), cartaGiocataGiocatore.getSymbol(), cartaGiocataGiocatore.getSelectedIndex(), (cartaGiocataGiocatore.getManualFlag() == 1));
                        }
                    }
                }
                if (partitaFinita) {
                    // resetto i dati dello stato della partita
                    stateGame.resetGame();
                    return;
                }
            }

            // verifico se era l'ultima carta della distribuzione per distribuire nuovamente
            if (stateGame.getInteger("progressivo_carta").intValue() == 4 * stateGame.getInteger("carte_iniziali_in_mano_al_giocatore").intValue() - 1) {
                // When the counter shows the deal's last card (39 with ten cards each, 35 with
                // nine), one more call lets the empty hand trigger the board sweep.
                nextCardGameToPlay(true, false);
            } else if (stateGame.getBoolean("inizio_partita_multiplayer") && !stateGame.isGameEnded()) {
                // Otherwise a resumed multiplayer game asks GoogleGameManager to play any received
                // move, then reports readiness.
                GoogleGameManager.getInstance().playReceivedMove();

                // setto che sono pronto a continuare il gioco sull'altro client dove sta giocando l'avversario in multiplayer
                GoogleGameManager.getInstance().setReady(variabileMultiplayerRisorsaSetTrue);
            }

        } catch (Exception e1) {
            // Any failure during the replay wipes the game state rather than leaving a
            // half-rebuilt deal.
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();

            // resetto i dati dello stato della partita
            stateGame.resetGame();
        }
    }

    /**
     * Loads a saved game from its text parts, then replays it through restoreGame. The four play
     * lists, the string, boolean and integer maps, the test assignment, the selected index and the
     * progress counter are loaded in that order. Load errors are logged, and the replay still runs
     * on whatever was loaded.
     */
    public void restoreGameState(String savedGameStateTopPlayer
            , String savedGameStateBottomPlayer
            , String savedGameStateLeftPlayer
            , String savedGameStateRightPlayer
            , String savedGameStateGameStringMap
            , String savedGameStateGameBooleanMap
            , String savedGameStateGameIntegerMap
            , String gameCardAssegnation
            , String currentSelectedIndex
            , String progressivoGiocata
    ) {

        if (stateGame == null) {
            return;
        }

        try {
            // A null string becomes "", which the load methods ignore, so that part of the state
            // keeps its current content.
            if (savedGameStateLeftPlayer == null) {
                savedGameStateLeftPlayer = "";
            }
            stateGame.loadLeftPlayerCardsFromJson(savedGameStateLeftPlayer);

            if (savedGameStateRightPlayer == null) {
                savedGameStateRightPlayer = "";
            }
            stateGame.loadRightPlayerCardsFromJson(savedGameStateRightPlayer);

            if (savedGameStateTopPlayer == null) {
                savedGameStateTopPlayer = "";
            }
            stateGame.loadTopPlayerCardsFromJson(savedGameStateTopPlayer);

            if (savedGameStateBottomPlayer == null) {
                savedGameStateBottomPlayer = "";
            }
            stateGame.loadBottomPlayerCardsFromJson(savedGameStateBottomPlayer);

            if (savedGameStateGameStringMap == null) {
                savedGameStateGameStringMap = "";
            }
            stateGame.loadStringMapFromJson(savedGameStateGameStringMap);

            if (savedGameStateGameBooleanMap == null) {
                savedGameStateGameBooleanMap = "";
            }
            stateGame.loadBooleanMapFromJson(savedGameStateGameBooleanMap);

            if (savedGameStateGameIntegerMap == null) {
                savedGameStateGameIntegerMap = "";
            }
            stateGame.loadIntegerMapFromJson(savedGameStateGameIntegerMap);

            // loadTestCardAssignment resets the matrix to -1 before reading and accepts null.
            stateGame.loadTestCardAssignment(gameCardAssegnation);

            // Empty or null texts give -1 and 0. A non-numeric text makes parseInt throw; the
            // catch then skips the rest, but restoreGame still runs.
            stateGame.setSelectedIndex((currentSelectedIndex != null && !currentSelectedIndex.equals("")) ? Integer.parseInt(currentSelectedIndex) : -1);

            stateGame.setProgressCounter((progressivoGiocata != null && !progressivoGiocata.equals("")) ? Integer.parseInt(progressivoGiocata) : 0);

        } catch (Exception e) {
            Log.d("Scopone", "Errore StateGameManager ripristinoStatoDiGioco: " + e.getMessage());
            e.printStackTrace();
        }

        // With false, setMultiplayer only stores the field and resets nothing, so restoreGame
        // works on what was just loaded, and a multiplayer resume reads the restore seed key.
        setMultiplayer(false);
        restoreGame();
    }

    /**
     * Re-rates every card still in play through ScoreCalculator; board cards count, since they
     * keep inMano true. Captured cards keep their last rating, and null deck entries are skipped.
     */
    public void revalueDeckCards(Card[] deck) {
        final String TAG = "StateGameManager rivalutaValoreMazzoDiCarte";
        try {
            ScoreCalculator carteValutazione = ScoreCalculator.getInstance();
            for (byte i = 0; i < deck.length; i++) {
                final Card carta = deck[i];
                if (carta != null && carta.isInMano()) {
                    carta.setCurrentValue(carteValutazione.scoreCard(carta));
                }
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception " + TAG);
            e.printStackTrace();
        }
    }

    public void setWaitingForUser(boolean waitingALLUtente) {
        this.waitingForUser = waitingALLUtente;
    }

    /**
     * Turning multiplayer on wipes the game through resetGame and then sets the multiplayer start
     * flag; turning it off only stores the field.
     */
    public void setMultiplayer(final boolean multiplayer) {
        final String TAG = "StateGameManager setMultiplayer";
        try {
            isMultiplayer = multiplayer;
            if (multiplayer) {
                // azzero anche lo stato del gioco
                stateGame.resetGame();
                isMultiplayerRematch = false;

                // setto che siamo in modalità multiplayer
                stateGame.setBoolean("inizio_partita_multiplayer", Boolean.TRUE);
            }
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * The rematch flag lives in the boolean map, so it is saved and restored with that map;
     * isRematchMultiplayer reads it back.
     */
    public void setRematchMultiplayer(final boolean rivincita) {
        final String TAG = "StateGameManager setRivincitaMultiplayer";
        try {
            stateGame.setBoolean("rivincita_partita_multiplayer", Boolean.valueOf(rivincita));
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Stored as text and later parsed with Long.parseLong by startNewMultiplayerDeal, so it must
     * be a decimal long.
     */
    public void setSeedMultiplayer(String seed) {
        final String TAG = "StateGameManager setSeedMultiplayer";

        try {
            Logger.verbose(TAG + " seed: " + seed);
            stateGame.setString("seed_carte_multiplayer", seed);
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Stores the state number and asks the current activity, if there is one, to refresh.
     * playCardGame and startNewMultiplayerDeal pass 3.
     */
    public void setGameState(int gameState) {
        final String TAG = "StateGameManager setStateGame";
        try {
            getStateGameInstance().setInteger("stato_del_gioco", gameState);
            if (CustomApplication.getCurrentActivity() != null) {
                CustomApplication.getCurrentActivity().refreshGameState();
            }
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Writes the same key as StateGame.setPlayerGameState.
     */
    public void setPlayerGameState(int gameState) {
        try {
            stateGame.setInteger("stato_del_gioco_per_giocatore", gameState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns all 40 deck cards to seats or to the board from a seed, so the same seed, dealer and
     * options reproduce the same deal. Each draw takes a random position in a shrinking pool of
     * deck indices, so every card is drawn once. With scientifico each seat gets ten cards in a
     * row, starting after the dealer; without it each seat gets nine and four cards go to the
     * board. A non-scientific deal with too many symbol-10 or symbol-1 board cards is redone with
     * the seed plus one.
     */
    public final void assignPredefinedCards(long seed, boolean resumingGame) {
        try {
            Logger.info("StateGameManager assegnazioneCartePredefinita seed: " + seed);
            // The seed actually used. A redeal raises it by one, and the stored copy is rewritten
            // on each attempt, so a resume reproduces the accepted deal.
            Long seedCopia = seed;
            List vectorInt = new ArrayList<>(40);
            Card[] cards = stateGame.getDeck();
            boolean opzioneScopaScientifico = stateGame.getBoolean("op_sco_scientifico");
            getInstance().getStateGameInstance().getTestCardAssignment();
            getInstance().getStateGameInstance().getSelectedIndex();
            while (true) {
                int reATerra = 0;
                int assoATerra = 0;
                try {
                    // The pool of undealt deck indices is refilled with 0 to 39 at the start of
                    // each attempt.
                    vectorInt.clear();
                    for (int j = 0; j < 40; j++) {
                        vectorInt.add(Integer.valueOf(j));
                    }
                    Logger.info("StateGameManager assegnazioneCartePredefinita seedCopia: " + seedCopia);

                    // A new Random for each attempt, seeded with the current seedCopia, so an
                    // attempt does not depend on earlier draws.
                    Random seedRandom = new Random(seedCopia.longValue());
                    // Under the multiplayer start flag the seed goes to both multiplayer keys;
                    // otherwise it goes to "seed_carte", which startNewDeal reads on resume.
                    if (stateGame.getBoolean("inizio_partita_multiplayer")) {
                        stateGame.setString("seed_carte_multiplayer_ripristino", seedCopia.toString());
                        stateGame.setString("seed_carte_multiplayer", seedCopia.toString());
                    } else {
                        stateGame.setString("seed_carte", seedCopia.toString());
                    }
                    // Dealing starts with the seat after the dealer. While a board card is dealt,
                    // giocatoreLetturaId remembers the last seat that received a hand card.
                    byte giocatoreLetturaId = SeatUtils.nextPlayer(stateGame.getInteger("giocatore_mazziere").byteValue());
                    byte giocatoreId = giocatoreLetturaId;
                    // Counter for the non-scientific deal. It starts at -1, so the first
                    // pre-increment gives 0.
                    int carteGiocatoreInMano = -1;
                    for (int i = 0; i < 40; i++) {
                        // nextInt over the remaining count picks one of the undealt deck indices;
                        // the same seed gives the same sequence.
                        int valoreRandom = seedRandom.nextInt(vectorInt.size());
                        Card carta = cards[((Integer) vectorInt.get(valoreRandom)).intValue()];
                        // Scientifico trace: draws 0 to 9 go to the first seat, 10 to 19 to the
                        // next, and so on, since the seat changes at draws 10, 20 and 30.
                        if (opzioneScopaScientifico) {
                            // dieci carte a testa
                            if (i >= 10 && i % 10 == 0) {
                                giocatoreId = SeatUtils.nextPlayer(giocatoreId);
                            }
                        } else if (++carteGiocatoreInMano == 10) {
                            // Non-scientific trace: counts 0 to 8 give nine cards to the seat,
                            // count 9 sends the draw to the board, and count 10 moves on to the
                            // seat after the saved one and restarts at 0. Draws 9, 19, 29 and 39
                            // land on the board, four cards in all.
                            giocatoreId = SeatUtils.nextPlayer(giocatoreLetturaId);
                            carteGiocatoreInMano = 0;
                        } else if (carteGiocatoreInMano == 9) {
                            // la decima carta di ogni giro va sul banco: con troppi re o assi si ridistribuisce
                            if (carta.getSymbol() == 10) {
                                // A third symbol-10 card on the board abandons this attempt with
                                // the next seed.
                                reATerra++;
                                if (reATerra > 2) {
                                    seedCopia = seedCopia + 1L;
                                    break;
                                }
                            }
                            // Under either ace option, a second symbol-1 card on the board also
                            // forces a redeal.
                            if ((stateGame.getBoolean("op_asso_piglia_tutto") || stateGame.getBoolean("op_sbarazzino")) && carta.getSymbol() == 1) {
                                assoATerra++;
                                if (assoATerra > 1) {
                                    seedCopia = seedCopia + 1L;
                                    break;
                                }
                            }
                            // The seat is saved and this draw goes to the board (4); the next draw
                            // switches to the seat after the saved one.
                            giocatoreLetturaId = giocatoreId;
                            giocatoreId = 4;
                        }
                        // Every drawn card starts the deal fresh: owner and player are the
                        // receiving seat or 4, both progressives are zero, and the card is in
                        // play, with no scopa and not played manually.
                        carta.setProprietarioGiocatore(giocatoreId);
                        carta.setGiocataDalGiocatore(giocatoreId);
                        carta.setProgressivoPresa((byte) 0);
                        carta.setProgressivoCarta((byte) 0);
                        carta.setInMano(true);
                        carta.setScopa(false);
                        carta.setGiocataManualmente(false);
                        // valoreRandom is an int, so List.remove(int) drops the drawn position
                        // rather than an Integer value.
                        vectorInt.remove(valoreRandom);

                        Logger.info("StateGameManager assegnazioneCarte playerPosition: " + giocatoreId);
                    }
                } catch (Exception e) {
                    // An exception ends this attempt with both counters zeroed, so the checks
                    // below return instead of retrying.
                    Log.e("Scopone", "Exception StateGameManager assegnazioneCartePredefinita interno al while");
                    reATerra = 0;
                    assoATerra = 0;
                }
                Logger.warning("StateGameManager assegnazioneCartePredefinita reATerra > 2: " + (reATerra > 2));
                Logger.warning("StateGameManager assegnazioneCartePredefinita stateGame.getBoolean(StateGame.OPZIONE_ASSO_PIGLIA_TUTTO): " + stateGame.getBoolean("op_asso_piglia_tutto"));
                Logger.warning("StateGameManager assegnazioneCartePredefinita stateGame.getBoolean(StateGame.OPZIONE_SBARAZZINO): " + stateGame.getBoolean("op_sbarazzino"));
                Logger.warning("StateGameManager assegnazioneCartePredefinita assoATerra > 1: " + (assoATerra > 1));
                // The deal is accepted when it put no more than two symbol-10 cards on the board
                // and, if an ace option is on, no more than one symbol-1; otherwise the loop runs
                // again with the raised seed. Each attempt reassigns all 40 cards, overwriting
                // what a broken attempt left.
                if (reATerra <= 2) {
                    if (!stateGame.getBoolean("op_asso_piglia_tutto") && !stateGame.getBoolean("op_sbarazzino")) {
                        return;
                    }
                    if (assoATerra <= 1) {
                        return;
                    }
                }
            }

        } catch (Exception e1) {
            Log.e("Scopone", "Exception StateGameManager assegnazioneCartePredefinita");
            e1.printStackTrace();
        }
    }

    /**
     * The current time in milliseconds becomes the seed, and assignPredefinedCards stores it, so
     * even a random deal can be replayed on resume.
     */
    public final void assignRandomCards() {
        final String TAG = "StateGameManager assegnazioneCarteRandomica";
        try {
            assignPredefinedCards(System.currentTimeMillis(), false);

        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Scores a finished deal for both pairs. It rebuilds the per-pair card, denari, primiera and
     * scopa lists, then adds one point each for cards, denari, the seed-100 seven and primiera,
     * plus the scopa count, the napola length and the rebello ten, and decides whether the game is
     * over. score_calcolato makes the point and multiplayer steps run once per deal, though the
     * lists are rebuilt on every call.
     */
    public void calculateScore() {
        final String TAG = "StateGameManager calculateScore";
        try {
            Logger.debug(TAG + " SCORE_CALCOLATO: " + stateGame.getBoolean("score_calcolato"));
            // The multiplayer work runs once per deal: the dealer moves on, the next ready
            // participant after the new dealer becomes master, the deal counter rises and the
            // application is notified.
            if (stateGame.getBoolean("inizio_partita_multiplayer") && !stateGame.getBoolean("score_calcolato")) {
                // passo il mazziere al giocatore successivo
                stateGame.setInteger("giocatore_mazziere", new Integer(SeatUtils.nextPlayer(stateGame.getInteger("giocatore_mazziere").byteValue())));

                // cerco il prossimo partecipante pronto fino a tornare al mazziere
                GoogleGameManager.MultiplayerParticipant giocatore = null;
                // The search starts after the dealer and stops at the first ready participant, or
                // on coming back round to the dealer's seat; in that last case the participant
                // found there is stored as master if one exists, ready or not.
                byte posizioneGiocatore = stateGame.getInteger("giocatore_mazziere").byteValue();
                do {
                    posizioneGiocatore = SeatUtils.nextPlayer(posizioneGiocatore);
                    giocatore = GoogleGameManager.getInstance().getPlayerByPosition(posizioneGiocatore);
                }
                while ((giocatore == null || !giocatore.isReady()) && posizioneGiocatore != stateGame.getInteger("giocatore_mazziere").byteValue());

                if (giocatore != null) {
                    stateGame.setInteger("posizione_master", giocatore.getIndexNumber());
                }

                // incremento il numero di smazzate multiplayer giocate
                stateGame.incrementDealCounter();
                if (CustomApplication.getCurrentActivity() != null && ((CustomApplication) CustomApplication.getCurrentActivity().getApplication()) != null) {
                    ((CustomApplication) CustomApplication.getCurrentActivity().getApplication()).onMultiplayerScoreCalculated();
                }
            }

            Logger.debug(TAG + " GIOCATORE_MAZZIERE: " + SeatUtils.positionName(stateGame.getInteger("giocatore_mazziere").byteValue()));

            // The lists are rebuilt before the score_calcolato check, so callers can read them
            // even for a deal already scored.
            cartaUserPlayerList.clear();
            cartaAndroidList.clear();
            denariUserPlayerList.clear();
            denariAndroidList.clear();
            scopedUserList.clear();
            scopedAndroidList.clear();
            primieraUserPlayerList.clear();
            primieraAndroidList.clear();
            for (byte j = 0; j < 4; j++) {
                primieraUserPlayerList.add(null);
                primieraAndroidList.add(null);
            }
            byte carteAndroid = 0;
            byte carteUser = 0;
            byte quantitaDenariUser = 0;
            byte quantitaDenariAndroid = 0;
            byte bello2 = 0;
            boolean roseAndroid = false;
            byte bello3 = 0;
            boolean roseUser = false;

            int carteBastoniAndroid = 0;
            int carteSpadeAndroid = 0;
            int carteDenariAndroid = 0;
            int carteCoppeAndroid = 0;

            int carteBastoniUser = 0;
            int carteSpadeUser = 0;
            int carteDenariUser = 0;
            int carteCoppeUser = 0;

            Card[] carteTrent = stateGame.getDeck();
            byte quantitaCarteTrent = (byte) carteTrent.length;
            Card carta;
            // calcolo numero di carte, denari e migliori carte per seme
            for (byte i = 0; i < quantitaCarteTrent; i++) {
                carta = carteTrent[i];
                // Owners other than 0 and 2, seat 4 included, count for the android pair. Every
                // deck card is counted, whatever its inMano flag.
                if (carta.getProprietarioGiocatore() != 0 && carta.getProprietarioGiocatore() != 2) {

                    carteAndroid++;
                    cartaAndroidList.add(carta);
                    // For seed-100 cards, each pair's count is kept, the seven is noted, and under
                    // rebello the ten.
                    if (carta.getSeed() == 100) {
                        // carta di denari
                        quantitaDenariAndroid++;
                        denariAndroidList.add(carta);
                        if (carta.getSymbol() == 7) {
                            bello3 = 1;
                        } else if (carta.getSymbol() == 10 && stateGame.getBoolean("op_rebello")) {
                            // re di denari
                            roseAndroid = true;
                        }
                    }
                    // The best base value per seed and its card are kept. The test is strict, so
                    // on equal values the first card met stays.
                    switch (carta.getSeed()) {
                        case 100:
                            if (carteDenariAndroid < carta.getBaseValue()) {
                                carteDenariAndroid = carta.getBaseValue();
                                primieraAndroidList.set(0, carta);
                            }
                            break;
                        case 115:
                            if (carteSpadeAndroid < carta.getBaseValue()) {
                                carteSpadeAndroid = carta.getBaseValue();
                                primieraAndroidList.set(1, carta);
                            }
                            break;
                        case 99:
                            if (carteCoppeAndroid < carta.getBaseValue()) {
                                carteCoppeAndroid = carta.getBaseValue();
                                primieraAndroidList.set(2, carta);
                            }
                            break;
                        case 98:
                            if (carteBastoniAndroid < carta.getBaseValue()) {
                                carteBastoniAndroid = carta.getBaseValue();
                                primieraAndroidList.set(3, carta);
                            }
                            break;
                    }
                    if (carta.isScopa()) {
                        scopedAndroidList.add(carta);
                    }
                } else {
                    carteUser++;
                    cartaUserPlayerList.add(carta);
                    if (carta.getSeed() == 100) {
                        // carta di denari
                        quantitaDenariUser++;
                        denariUserPlayerList.add(carta);
                        if (carta.getSymbol() == 7) {
                            bello2 = 1;
                        } else if (carta.getSymbol() == 10 && stateGame.getBoolean("op_rebello")) {
                            // re di denari
                            roseUser = true;
                        }
                    }
                    switch (carta.getSeed()) {
                        case 100:
                            if (carteDenariUser < carta.getBaseValue()) {
                                carteDenariUser = carta.getBaseValue();
                                primieraUserPlayerList.set(0, carta);
                            }
                            break;
                        case 115:
                            if (carteSpadeUser < carta.getBaseValue()) {
                                carteSpadeUser = carta.getBaseValue();
                                primieraUserPlayerList.set(1, carta);
                            }
                            break;
                        case 99:
                            if (carteCoppeUser < carta.getBaseValue()) {
                                carteCoppeUser = carta.getBaseValue();
                                primieraUserPlayerList.set(2, carta);
                            }
                            break;
                        case 98:
                            if (carteBastoniUser < carta.getBaseValue()) {
                                carteBastoniUser = carta.getBaseValue();
                                primieraUserPlayerList.set(3, carta);
                            }
                            break;
                    }
                    if (carta.isScopa()) {
                        scopedUserList.add(carta);
                    }
                }
            }

            // Sorting happens before the early return, so the lists come out ordered on every
            // call.
            Collections.sort(cartaUserPlayerList, cardComparatorCrescValore);
            Collections.sort(cartaAndroidList, cardComparatorCrescValore);
            Collections.sort(denariUserPlayerList, denariComparator);
            Collections.sort(denariAndroidList, denariComparator);
            Collections.sort(scopedUserList, cardComparatorCrescValore);
            Collections.sort(scopedAndroidList, cardComparatorCrescValore);

            // A deal already scored stops here, which keeps repeated calls from adding the points
            // twice.
            if (stateGame.getBoolean("score_calcolato")) {
                return;
            }

            // la primiera vale solo con almeno una carta per ogni seme
            byte maxPrimieraUser;
            if (carteDenariUser > 0 && carteSpadeUser > 0 && carteCoppeUser > 0 && carteBastoniUser > 0) {
                maxPrimieraUser = (byte) (carteDenariUser + carteSpadeUser + carteCoppeUser + carteBastoniUser);
            } else {
                maxPrimieraUser = 0;
            }
            // Primiera needs at least one card of every seed; a pair missing a seed gets a sum of
            // 0.
            byte maxPrimieraAndroid;
            if (carteDenariAndroid > 0 && carteSpadeAndroid > 0 && carteCoppeAndroid > 0 && carteBastoniAndroid > 0) {
                maxPrimieraAndroid = (byte) (carteDenariAndroid + carteSpadeAndroid + carteCoppeAndroid + carteBastoniAndroid);
            } else {
                maxPrimieraAndroid = 0;
            }
            boolean primUser;
            boolean primAndroid;
            // Equal sums, both 0 included, give no primiera. Otherwise the higher sum takes it,
            // since the second test is reached only when the sums differ.
            if (maxPrimieraUser == maxPrimieraAndroid) {
                primUser = false;
                primAndroid = false;
            } else if (maxPrimieraUser <= maxPrimieraAndroid) {
                primUser = false;
                primAndroid = true;
            } else {
                primUser = true;
                primAndroid = false;
            }

            byte napoleUser;
            byte napoleAndroid;
            // Under napola, each pair's napola length comes from its sorted denari list;
            // countNapola returns 0 for runs shorter than three.
            if (stateGame.getBoolean("op_napola")) {
                napoleUser = countNapola(denariUserPlayerList);
                napoleAndroid = countNapola(denariAndroidList);
            } else {
                napoleUser = 0;
                napoleAndroid = 0;
            }

            boolean opzioneRebello = stateGame.getBoolean("op_rebello");
            // Points for a deal: more than 20 of the 40 cards, more than 5 denari, the seven,
            // primiera, each scopa, the napola length, and the rebello ten. Example: 22 cards, 4
            // denari, the seven, primiera, 2 scope and no napola give 1+0+1+1+2 = 5. A 20-20 split
            // gives nobody the card point.
            byte scoreAndroid = (byte) (((carteAndroid > 20) ? 1 : 0) +
                    ((quantitaDenariAndroid > 5) ? 1 : 0) + bello3 + (primAndroid ? 1 : 0) + stateGame.getInteger("scope_coppia_android").intValue() + napoleAndroid + (
                    (opzioneRebello && roseAndroid) ? 1 : 0));
            byte scoreUser = (byte) (((carteUser > 20) ? 1 : 0) +
                    ((quantitaDenariUser > 5) ? 1 : 0) + bello2 + (primUser ? 1 : 0) + stateGame.getInteger("scope_coppia_utente").intValue() + napoleUser + (
                    (opzioneRebello && roseUser) ? 1 : 0));

            // aggiorno il punteggio per carte
            stateGame.setBoolean("score_cards_user", (carteUser > 20));
            stateGame.setBoolean("score_cards_android", (carteAndroid > 20));

            // aggiorno il punteggio per denari
            stateGame.setBoolean("score_denier_user", (quantitaDenariUser > 5));
            stateGame.setBoolean("score_denier_android", (quantitaDenariAndroid > 5));

            // aggiorno il punteggio per il sette bello
            stateGame.setBoolean("score_seven_beautiful_user", bello2 != 0);
            stateGame.setBoolean("score_seven_beautiful_android", bello3 != 0);

            // aggiorno il punteggio per la primiera
            stateGame.setBoolean("score_primiera_user", primUser);
            stateGame.setBoolean("score_primiera_android", primAndroid);

            // aggiorno il punteggio per le scope
            stateGame.setInteger("score_brooms_user", stateGame.getInteger("scope_coppia_utente"));
            stateGame.setInteger("score_broms_android", stateGame.getInteger("scope_coppia_android"));

            // aggiorno il punteggio della napola
            stateGame.setInteger("score_napola_user", (int) napoleUser);
            stateGame.setInteger("score_napola_android", (int) napoleAndroid);

            // aggiorno il punteggio per il re bello
            stateGame.setBoolean("score_ten_beautiful_user", roseUser);
            stateGame.setBoolean("score_ten_beautiful_android", roseAndroid);

            // aggiorno il parziale
            stateGame.setInteger("score_subscore_user", stateGame.getInteger("score_score_user"));
            // The subscore keys keep the totals from before this deal, and the new totals are
            // written next.
            stateGame.setInteger("score_subscore_android", stateGame.getInteger("score_score_android"));
            int totaleScoreUtente = stateGame.getInteger("score_score_user").intValue() + scoreUser;
            int totaleScoreAndroid = stateGame.getInteger("score_score_android").intValue() + scoreAndroid;
            stateGame.setInteger("score_score_user", totaleScoreUtente);
            stateGame.setInteger("score_score_android", totaleScoreAndroid);

            // la partita finisce quando un giocatore raggiunge il punteggio di fine partita senza parità
            if ((totaleScoreUtente < stateGame.getInteger("op_punteggio_fine_partita").intValue()) && (totaleScoreAndroid < stateGame.getInteger("op_punteggio_fine_partita").intValue())) {
                // The game ends once either total reaches op_punteggio_fine_partita and the totals
                // differ. Example with 21: 23 to 19 ends it; 21 to 21 does not, and play goes on.
                stateGame.setBoolean("score_end_game", Boolean.FALSE);
            } else if (totaleScoreUtente > totaleScoreAndroid) {
                stateGame.setBoolean("score_end_game", Boolean.TRUE);
            } else if (totaleScoreUtente < totaleScoreAndroid) {
                stateGame.setBoolean("score_end_game", Boolean.TRUE);
            } else {
                stateGame.setBoolean("score_end_game", Boolean.FALSE);
            }

            // setto che i dati della partita sono stati valutati
            stateGame.setBoolean("score_calcolato", Boolean.TRUE);
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Puts each deck card where its fields say. Cards in play go to their owner's hand, or to the
     * board for owner 4 and any value outside 0 to 3. Cards already taken only raise the initial
     * symbol counter of the seat that played them, so a rebuilt deal keeps the counts it had when
     * dealt.
     */
    public final void distributeCards() {
        final String TAG = "StateGameManager distributionCard";
        try {
            Card[] cards = stateGame.getDeck();
            byte giocatoreId;
            for (byte i = 0; i < cards.length; i++) {
                Card carta = cards[i];
                if (carta.isInMano()) {
                    // aggiungo la carta al giocatore di appartenenza o al banco
                    giocatoreId = carta.getProprietarioGiocatore();
                    CardGame GiocatoreGioco = null;
                    switch (giocatoreId) {
                        case 0:
                            GiocatoreGioco = cartazzurraGiocatore;
                            break;
                        case 1:
                            GiocatoreGioco = cartagialloGiocatore;
                            break;
                        case 2:
                            GiocatoreGioco = cartarossaGiocatore;
                            break;
                        case 3:
                            GiocatoreGioco = cartaverdeGiocatore;
                            break;
                        default:
                            boardGame.addCard(carta);
                            break;
                    }
                    if (GiocatoreGioco != null) {
                        GiocatoreGioco.addCard(carta);
                    }
                } else {

                    // la carta è già stata giocata: aggiorno solo il contatore iniziale dei simboli
                    giocatoreId = carta.getGiocataDalGiocatore();
                    CardGame GiocatoreGioco = null;
                    switch (giocatoreId) {
                        case 0:
                            GiocatoreGioco = cartazzurraGiocatore;
                            break;
                        case 1:
                            GiocatoreGioco = cartagialloGiocatore;
                            break;
                        case 2:
                            GiocatoreGioco = cartarossaGiocatore;
                            break;
                        case 3:
                            GiocatoreGioco = cartaverdeGiocatore;
                            break;
                    }

                    if (GiocatoreGioco != null) {
                        GiocatoreGioco.incrementInitSymbolsCounter(carta.getSymbol());
                    }
                }
            }

        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    public BoardGame getBoardGame() {
        return boardGame;
    }

    public List getCartaAndroid() {
        return cartaAndroidList;
    }

    public List getCartaUserPlayer() {
        return cartaUserPlayerList;
    }

    public List getDenariAndroid() {
        return denariAndroidList;
    }

    public List getDenariUserPlayer() {
        return denariUserPlayerList;
    }

    /**
     * Returns the partner hand two seats away: seat 0 gives seat 2's hand, 1 gives 3's, 2 gives
     * 0's, and any other value gives seat 1's hand.
     */
    public CardGame getCardGameOpposite(byte gameBelongs) {
        switch (gameBelongs) {
            case 0:
                return cartarossaGiocatore;
            case 1:
                return cartaverdeGiocatore;
            case 2:
                return cartazzurraGiocatore;
            default:
                return cartagialloGiocatore;
        }
    }

    public TrickInfo getTrickInfo() {
        return trickInfo;
    }

    /**
     * The hand of the seat SeatUtils.nextPlayer gives after belongs; any result outside 0 to 2
     * maps to cartaverdeGiocatore.
     */
    public CardGame getNextCardGame(byte belongs) {
        switch (SeatUtils.nextPlayer(belongs)) {
            case 0:
                return cartazzurraGiocatore;
            case 1:
                return cartagialloGiocatore;
            case 2:
                return cartarossaGiocatore;
            default:
                return cartaverdeGiocatore;
        }
    }

    /**
     * Seat 3 and any value outside 0 to 2 return cartaverdeGiocatore.
     */
    public CardGame getCardGameBySeat(byte gameBelongs) {
        switch (gameBelongs) {
            case 0:
                return cartazzurraGiocatore;
            case 1:
                return cartagialloGiocatore;
            case 2:
                return cartarossaGiocatore;
            default:
                return cartaverdeGiocatore;
        }
    }

    public List getPrimieraAndroid() {
        return primieraAndroidList;
    }

    public List getPrimieraUserPlayer() {
        return primieraUserPlayerList;
    }

    public List getScopedAndroid() {
        return scopedAndroidList;
    }

    public List getScopedUserPlayer() {
        return scopedUserList;
    }

    public StateGame getStateGameInstance() {
        return stateGame;
    }

    public boolean isWaitingForUser() {
        return waitingForUser;
    }

    /**
     * The AI makes no random choice in multiplayer, where every client must play the same cards.
     */
    public boolean isDeterministicPlay() {
        return isMultiplayer();
    }

    public boolean isMultiplayer() {
        return isMultiplayer;
    }

    /**
     * Reads the rematch flag from the boolean map; a missing key reads as false.
     */
    public boolean isRematchMultiplayer() {
        try {
            return stateGame.getBoolean("rivincita_partita_multiplayer");
        } catch (Exception e1) {
            Log.e("Scopone", "Exception StateGameManager isRivincitaMultiplayer");
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Resolves one card from playerGame. It finds the card's possible takes, picks one or stops to
     * wait for a choice, then moves cards, counts a scopa, records the play, removes the card from
     * the hand and passes the turn. stringIndex is the caller's take choice, and it is saved in
     * the CardRecord and TrickInfo, so a replay makes the same choice. Until removeCard near the
     * end, the hand still holds the card being played, which the last-card tests rely on.
     */
    public synchronized void playCardGame(Card carta, int stringIndex, CardGame playerGame) {
        final String TAG = "StateGameManager managerCardGameToPlay";
        try {
            Logger.debug(TAG);
            int indexRecord = 0;
            setWaitingForUser(false);
            setGameState(3);
            CurrentPlay currentPlay = stateGame.getCurrentPlay();
            currentPlay.setCard(carta);
            boolean assoPigliaTutto = stateGame.getBoolean("op_asso_piglia_tutto");
            boolean sbarazzino = stateGame.getBoolean("op_sbarazzino");
            // The normal take search runs unless an ace option is on, the card is symbol 1 and no
            // symbol 1 lies on the board. In that case the ace takes the whole board as one take,
            // which is an empty list when the board is empty.
            if (!assoPigliaTutto && !sbarazzino || carta.getSymbol() != 1 || boardGame.hasSymbol((byte) 1)) {
                currentPlay.setPossibleTakes(boardGame.getPossibleTakes(carta));
            } else {
                // l'asso prende tutte le carte del banco
                List cardVectorList = new ArrayList<>(1);
                List boardCards = new ArrayList<>(boardGame.getCardCount());
                for (byte i = 0; i < boardGame.getCardCount(); i++) {
                    boardCards.add(boardGame.getCard(i));
                }
                cardVectorList.add(boardCards);
                currentPlay.setPossibleTakes(cardVectorList);
            }
            List possibleTakes = currentPlay.getPossibleTakes();
            int takeIndex = -1;
            // A single take is used at once. With several, the caller's index is used when it is
            // in range; otherwise index 0 is used only for the dealer's last card or an empty
            // hand, and -1 is left in any other case. With no take the index is -1.
            if (possibleTakes != null && currentPlay.getPossibleTakes().size() != 0) {
                if (currentPlay.getPossibleTakes() != null && currentPlay.getPossibleTakes().size() > 1) {
                    if (stringIndex < currentPlay.getPossibleTakes().size() && stringIndex >= 0) {
                        takeIndex = stringIndex;
                    } else if (playerGame.quantityCard() <= 1 && (playerGame.quantityCard() != 1 || carta.getGiocataDalGiocatore() == stateGame.getInteger("giocatore_mazziere").byteValue())) {
                        takeIndex = 0;
                    }
                    currentPlay.setTakeIndex(takeIndex);
                } else if (currentPlay.getPossibleTakes() != null && currentPlay.getPossibleTakes().size() == 1) {
                    currentPlay.setTakeIndex(0);
                }
            } else {
                currentPlay.setTakeIndex(-1);
            }
            currentPlay.setPlayerGiocatore(carta.getGiocataDalGiocatore());

            // con più prese possibili si attende la scelta della presa
            if (currentPlay.getPossibleTakes() != null && currentPlay.getPossibleTakes().size() > 1 && currentPlay.getTakeIndex() < 0) {
                // With several takes and none chosen, the method returns leaving the card, the
                // takes and -1 in CurrentPlay. The card stays in the hand and no counter moves, so
                // a later call with a valid index can play it.
                return;
            }
            // The AI is told about the user's cards and, in multiplayer, about cards played
            // manually, together with the number of takes the card had.
            if (carta.getGiocataDalGiocatore() == 2 || getInstance().isMultiplayer() && carta.isGiocataManualmente()) {
                ai.registraCartaGiocata(playerGame, carta, currentPlay.getPossibleTakes().size());
            }
            // progressivo_carta rises before it is stamped, so the first card of a deal gets 0.
            stateGame.setInteger("progressivo_carta", stateGame.getInteger("progressivo_carta").intValue() + 1);
            carta.setProgressivoCarta(stateGame.getInteger("progressivo_carta").byteValue());
            // setLastCard empties this seat's lists first; the whole board, as it lies before the
            // take, is then stored as the seat's board snapshot.
            CardZones.getInstance().setLastCard(carta);
            for (byte i = 0; i < boardGame.getCardCount(); i++) {
                CardZones.getInstance().addPlayedCard(boardGame.getCard(i));
            }
            // A take: the player's seat becomes the last taker and the take counter rises. The
            // played card and each taken card are stamped with that seat, marked out of play and
            // given the new take number.
            if (currentPlay.getPossibleTakes() != null && currentPlay.getPossibleTakes().size() > 0) {
                stateGame.setInteger("ultimo_gioc_presa_carte_banco", (int) carta.getGiocataDalGiocatore());
                stateGame.setInteger("progressivo_prese", stateGame.getInteger("progressivo_prese").intValue() + 1);
                carta.setProprietarioGiocatore(carta.getGiocataDalGiocatore());
                carta.setInMano(false);
                carta.setProgressivoPresa(stateGame.getInteger("progressivo_prese").byteValue());
                BoardGame board = boardGame;
                // The board's symbol sum is read before any removal, because removeCard lowers it
                // and the scopa test below needs the earlier value.
                int valueSumBefore = board != null ? board.getValueSum() : 0;
                List takenCards = (List) currentPlay.getPossibleTakes().get(currentPlay.getTakeIndex());
                for (byte i = 0; i < ((List) currentPlay.getPossibleTakes().get(currentPlay.getTakeIndex())).size(); i++) {
                    Card taken = (Card) takenCards.get(i);
                    CardZones.getInstance().addTakenCard(taken);
                    boardGame.removeCard(taken);
                    taken.setProprietarioGiocatore(carta.getGiocataDalGiocatore());
                    taken.setInMano(false);
                    taken.setProgressivoPresa(stateGame.getInteger("progressivo_prese").byteValue());
                }
                // verifico se la presa è una scopa
                if (boardGame.getCardCount() == 0
                        && (carta.getSymbol() != 1 || valueSumBefore == 1 || !assoPigliaTutto)
                        && (carta.getSymbol() == 1 && sbarazzino
                        || playerGame.quantityCard() > 1
                        || playerGame.quantityCard() == 1 && carta.getGiocataDalGiocatore() != stateGame.getInteger("giocatore_mazziere").byteValue()
                        || playerGame.quantityCard() == 1 && carta.getGiocataDalGiocatore() == stateGame.getInteger("giocatore_mazziere").byteValue() && stateGame.getBoolean("scopa_ultima_presa"))) {
                    // Reached when the take emptied the board and two things hold. First, the card
                    // is not an ace taken under ace-takes-all, unless the board summed to 1.
                    // Second, it is a sbarazzino ace, or not the seat's last card, or a
                    // non-dealer's last card, or the dealer's last card with "scopa_ultima_presa"
                    // on. Example: an ace-takes-all sweep of a 3 and a 4 (sum 7) is no scopa.
                    // Seats 0 and 2 score for the user pair, others for the android pair.
                    if (carta.getGiocataDalGiocatore() != 0 && carta.getGiocataDalGiocatore() != 2) {
                        stateGame.setInteger("scope_coppia_android", stateGame.getInteger("scope_coppia_android").intValue() + 1);
                    } else {
                        stateGame.setInteger("scope_coppia_utente", stateGame.getInteger("scope_coppia_utente").intValue() + 1);
                    }
                    carta.setScopa(true);
                    currentPlay.setScopaMade(true);
                }
            } else {
                // nessuna presa: la carta resta sul banco
                carta.setProprietarioGiocatore((byte) 4);
                // No take: the card lies on the board, owned by seat 4, and stays in play.
                carta.setInMano(true);
                boardGame.addCard(carta);
            }
            // The record keeps what a replay needs: symbol, seed, progressive number, take index
            // cast to a byte, and the manual flag.
            CardRecord record = new CardRecord();
            record.setSymbol(carta.getSymbol());
            record.setSeed(carta.getSeed());
            record.setProgressiveNumber(stateGame.getInteger("progressivo_carta").byteValue());
            record.setSelectedIndex((byte) stringIndex);
            record.setManualFlag((byte) (carta.isGiocataManualmente() ? 1 : 0));
            // Seat 2's records are always appended. Seats 0, 1 and 3 go to the top, left and right
            // lists, and any other seat to none.
            if (carta.getGiocataDalGiocatore() == 2) {
                stateGame.getBottomPlayerCards().add(record);
            } else {
                List recordList;
                switch (carta.getGiocataDalGiocatore()) {
                    case 0:
                        recordList = stateGame.getTopPlayerCards();
                        break;
                    case 1:
                        recordList = stateGame.getLeftPlayerCards();
                        break;
                    case 3:
                        recordList = stateGame.getRightPlayerCards();
                        break;
                    default:
                        recordList = null;
                        break;
                }
                // A record is appended only when no record with the same seed and symbol is
                // already in the list, so a card replayed during a restore is not listed twice.
                if (recordList != null) {
                    // aggiungo il record solo se la carta non è già presente
                    while (true) {
                        if (indexRecord >= recordList.size()) {
                            recordList.add(record);
                            break;
                        }
                        CardRecord existing = (CardRecord) recordList.get(indexRecord);
                        if (existing != null && existing.getSeed() == record.getSeed() && existing.getSymbol() == record.getSymbol()) {
                            break;
                        }
                        indexRecord = (byte) (indexRecord + 1);
                    }
                }
            }
            // The card leaves the hand only here, after the last-card checks, which lowers the
            // hand's count for the next turn.
            playerGame.removeCard(carta);
            if (trickInfo == null) {
                trickInfo = new TrickInfo();
            }
            trickInfo.setCardSeed(carta.getSeed());
            trickInfo.setCardSymbol(carta.getSymbol());
            trickInfo.setCardIndex(stringIndex);
            trickInfo.setProgressiveNumber(carta.getProgressivoCarta());
            trickInfo.setDealCount(stateGame.getInteger("contatore_smazzate_multiplayer"));
            trickInfo.setPlayerSeat(carta.getGiocataDalGiocatore());
            trickInfo.setManualFlag((byte) (carta.isGiocataManualmente() ? 1 : 0));
            // The turn passes to the seat after the one that played, and the rules memory and card
            // ratings are then updated with the finished move.
            stateGame.setInteger("giocatore_di_turno", (int) SeatUtils.nextPlayer(carta.getGiocataDalGiocatore()));
            rulesEngine.updateHistoricalCards(currentPlay);
            revalueDeckCards(stateGame.getDeck());
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * Plays a card chosen for the seat in turn, looked up by seed and symbol in that seat's hand:
     * 0 is cartazzurraGiocatore, 1 cartagialloGiocatore, 3 cartaverdeGiocatore, and any other
     * value cartarossaGiocatore. turno_di_gioco is set to the hand size before the play. A card
     * not in the hand leaves only the reset CurrentPlay and the updated turno_di_gioco behind.
     */
    public synchronized void playSelectedCard(byte cardSeed, byte cardSymbol, int stringIndex) {
        final String TAG = "StateGameManager managerCardSelected";
        try {
            stateGame.getCurrentPlay().reset();
            stateGame.getCurrentPlay().setPlayerGiocatore(stateGame.getInteger("giocatore_di_turno").byteValue());
            byte belongTo = stateGame.getInteger("giocatore_di_turno").byteValue();
            CardGame playerGame;
            switch (belongTo) {
                case 0:
                    playerGame = cartazzurraGiocatore;
                    break;
                case 1:
                    playerGame = cartagialloGiocatore;
                    break;
                case 3:
                    playerGame = cartaverdeGiocatore;
                    break;
                default:
                    playerGame = cartarossaGiocatore;
                    break;
            }
            stateGame.setInteger("turno_di_gioco", playerGame.quantityCard());
            Card carta = playerGame.getCardGame(cardSeed, cardSymbol);
            if (carta != null) {
                playCardGame(carta, stringIndex, playerGame);
            }
        } catch (Exception e1) {
            Log.e("Scopone", "Exception " + TAG);
            e1.printStackTrace();
        }
    }

    /**
     * The move being resolved, shared as one object: StateGame keeps the getInstance singleton in
     * a final field. possibleTakes is a list of take lists, takeIndex -1 means no take chosen, and
     * playerGiocatore 4 means no seat.
     */
    public static class CurrentPlay {
        public static CurrentPlay instance;

        public Card card;
        /**
         * setPossibleTakes replaces the list object and reset clears it in place, so a list handed
         * in is emptied by the next reset.
         */
        public List possibleTakes = new ArrayList<>();
        public int takeIndex = -1;
        public byte playerGiocatore = 4;
        public boolean scopaMade = false;
        /**
         * Set by StateGame.setCurrentPlayPending and cleared by reset.
         */
        public boolean refreshRequested = false;

        public static synchronized CurrentPlay getInstance() {
            if (instance == null) {
                instance = new CurrentPlay();
            }
            return instance;
        }

        public Card getCard() {
            return card;
        }

        public byte getPlayerGiocatore() {
            return playerGiocatore;
        }

        public int getTakeIndex() {
            return takeIndex;
        }

        public List getPossibleTakes() {
            return possibleTakes;
        }

        public boolean isScopaMade() {
            return scopaMade;
        }

        public void reset() {
            card = null;
            possibleTakes.clear();
            takeIndex = -1;
            playerGiocatore = 4;
            scopaMade = false;
            refreshRequested = false;
        }

        public void setRefreshRequested(boolean refreshGameData) {
            refreshRequested = refreshGameData;
        }

        public void setCard(Card cartaGiocata) {
            card = cartaGiocata;
        }

        public void setPlayerGiocatore(byte playerGiocatore) {
            this.playerGiocatore = playerGiocatore;
        }

        public void setScopaMade(boolean scopaGiocata) {
            scopaMade = scopaGiocata;
        }

        public void setTakeIndex(int takeIndexSelected) {
            takeIndex = takeIndexSelected;
        }

        public void setPossibleTakes(List takeCardGamePossibleList) {
            possibleTakes = takeCardGamePossibleList;
        }
    }

    /**
     * Per-seat view of the latest plays: the last card each seat played, the board as it lay when
     * that card was played, and the cards it took. Fields named ...Giallo hold seat 0, ...Verde
     * seat 1, ...Utente or UserPlayer seat 2, and ...Rosso seat 3. lastBelongsTo is the seat of
     * the latest card; it is 4 after resetTable, and then the latest-seat getters return null.
     */
    public static class CardZones {
        public static CardZones instance;

        public int lastBelongsTo;

        public Card cartaGiocataGiocatoreUtente;
        public Card cartaGiocataGiocatoreGiallo;
        public Card cartaGiocataGiocatoreVerde;
        public Card cartaGiocataGiocatoreRosso;

        public List cartremessiCartaGiocataUserPlayer = new ArrayList<>();
        public List cartremessiCartaGiocataGiocatoreGiallo = new ArrayList<>();
        public List cartremessiCartaGiocataGiocatoreVerde = new ArrayList<>();
        public List cartremessiCartaGiocataGiocatoreRosso = new ArrayList<>();
        public List cartereaccumulateCartaGiocataUserPlayer = new ArrayList<>();
        public List cartereaccumulateCartaGiocataGiocatoreGiallo = new ArrayList<>();
        public List cartereaccumulateCartaGiocataGiocatoreVerde = new ArrayList<>();
        public List cartereaccumulateCartaGiocataGiocatoreRosso = new ArrayList<>();

        public static synchronized CardZones getInstance() {
            if (instance == null) {
                instance = new CardZones();
            }
            return instance;
        }

        /**
         * Appends to the taken list of the latest seat, so it must follow setLastCard for the same
         * play; while lastBelongsTo is 4 the card is dropped.
         */
        public void addTakenCard(Card carta) {
            List lista = null;
            switch (lastBelongsTo) {
                case 0:
                    lista = cartereaccumulateCartaGiocataGiocatoreGiallo;
                    break;
                case 1:
                    lista = cartereaccumulateCartaGiocataGiocatoreVerde;
                    break;
                case 2:
                    lista = cartereaccumulateCartaGiocataUserPlayer;
                    break;
                case 3:
                    lista = cartereaccumulateCartaGiocataGiocatoreRosso;
                    break;
            }
            if (lista != null) {
                lista.add(carta);
            }
        }

        /**
         * Same routing as addTakenCard, into the board snapshot list.
         */
        public void addPlayedCard(Card carta) {
            List lista = null;
            switch (lastBelongsTo) {
                case 0:
                    lista = cartremessiCartaGiocataGiocatoreGiallo;
                    break;
                case 1:
                    lista = cartremessiCartaGiocataGiocatoreVerde;
                    break;
                case 2:
                    lista = cartremessiCartaGiocataUserPlayer;
                    break;
                case 3:
                    lista = cartremessiCartaGiocataGiocatoreRosso;
                    break;
            }
            if (lista != null) {
                lista.add(carta);
            }
        }

        public Card getLastCard() {
            switch (lastBelongsTo) {
                case 0:
                    return cartaGiocataGiocatoreGiallo;
                case 1:
                    return cartaGiocataGiocatoreVerde;
                case 2:
                    return cartaGiocataGiocatoreUtente;
                case 3:
                    return cartaGiocataGiocatoreRosso;
            }
            return null;
        }

        /**
         * Seat 4 means the latest seat; values outside 0 to 4 return null.
         */
        public Card getLastCardBySeat(int idGiocatore) {
            // il posto 4 indica l'ultimo giocatore
            if (idGiocatore == 4) {
                return getLastCard();
            }
            switch (idGiocatore) {
                case 0:
                    return cartaGiocataGiocatoreGiallo;
                case 1:
                    return cartaGiocataGiocatoreVerde;
                case 2:
                    return cartaGiocataGiocatoreUtente;
                case 3:
                    return cartaGiocataGiocatoreRosso;
            }
            return null;
        }

        public List getLastTakenCards() {
            switch (lastBelongsTo) {
                case 0:
                    return cartereaccumulateCartaGiocataGiocatoreGiallo;
                case 1:
                    return cartereaccumulateCartaGiocataGiocatoreVerde;
                case 2:
                    return cartereaccumulateCartaGiocataUserPlayer;
                case 3:
                    return cartereaccumulateCartaGiocataGiocatoreRosso;
            }
            return null;
        }

        /**
         * Same seat rules as getLastCardBySeat, for the taken lists.
         */
        public List getTakenCardsBySeat(int idGiocatore) {
            if (idGiocatore == 4) {
                return getLastTakenCards();
            }
            switch (idGiocatore) {
                case 0:
                    return cartereaccumulateCartaGiocataGiocatoreGiallo;
                case 1:
                    return cartereaccumulateCartaGiocataGiocatoreVerde;
                case 2:
                    return cartereaccumulateCartaGiocataUserPlayer;
                case 3:
                    return cartereaccumulateCartaGiocataGiocatoreRosso;
            }
            return null;
        }

        public List getLastPlayedCards() {
            switch (lastBelongsTo) {
                case 0:
                    return cartremessiCartaGiocataGiocatoreGiallo;
                case 1:
                    return cartremessiCartaGiocataGiocatoreVerde;
                case 2:
                    return cartremessiCartaGiocataUserPlayer;
                case 3:
                    return cartremessiCartaGiocataGiocatoreRosso;
            }
            return null;
        }

        /**
         * Same seat rules as getLastCardBySeat, for the board snapshot lists.
         */
        public List getPlayedCardsBySeat(int idGiocatore) {
            if (idGiocatore == 4) {
                return getLastPlayedCards();
            }
            switch (idGiocatore) {
                case 0:
                    return cartremessiCartaGiocataGiocatoreGiallo;
                case 1:
                    return cartremessiCartaGiocataGiocatoreVerde;
                case 2:
                    return cartremessiCartaGiocataUserPlayer;
                case 3:
                    return cartremessiCartaGiocataGiocatoreRosso;
            }
            return null;
        }

        /**
         * Back to the empty state, with no latest seat and every card and list cleared; both deal
         * setups call it.
         */
        public void resetTable() {
            lastBelongsTo = 4;
            cartaGiocataGiocatoreUtente = null;
            cartaGiocataGiocatoreGiallo = null;
            cartaGiocataGiocatoreVerde = null;
            cartaGiocataGiocatoreRosso = null;
            cartremessiCartaGiocataGiocatoreGiallo.clear();
            cartremessiCartaGiocataGiocatoreVerde.clear();
            cartremessiCartaGiocataUserPlayer.clear();
            cartremessiCartaGiocataGiocatoreRosso.clear();
            cartereaccumulateCartaGiocataGiocatoreGiallo.clear();
            cartereaccumulateCartaGiocataGiocatoreVerde.clear();
            cartereaccumulateCartaGiocataUserPlayer.clear();
            cartereaccumulateCartaGiocataGiocatoreRosso.clear();
        }

        /**
         * A null card is ignored. The seat's taken and board lists are cleared, so they hold only
         * this play's data.
         */
        public void setLastCard(Card card) {
            if (card == null) {
                return;
            }

            byte giocatoreId = card.getGiocataDalGiocatore();
            lastBelongsTo = giocatoreId;
            switch (giocatoreId) {
                case 0:
                    cartaGiocataGiocatoreGiallo = card;
                    cartereaccumulateCartaGiocataGiocatoreGiallo.clear();
                    cartremessiCartaGiocataGiocatoreGiallo.clear();
                    break;
                case 1:
                    cartaGiocataGiocatoreVerde = card;
                    cartereaccumulateCartaGiocataGiocatoreVerde.clear();
                    cartremessiCartaGiocataGiocatoreVerde.clear();
                    break;
                case 2:
                    cartaGiocataGiocatoreUtente = card;
                    cartereaccumulateCartaGiocataUserPlayer.clear();
                    cartremessiCartaGiocataUserPlayer.clear();
                    break;
                case 3:
                    cartaGiocataGiocatoreRosso = card;
                    cartereaccumulateCartaGiocataGiocatoreRosso.clear();
                    cartremessiCartaGiocataGiocatoreRosso.clear();
                    break;
            }
        }
    }

    /**
     * Cards lying on the table, a parallel list of their symbols and a running sum of symbols,
     * kept in step by addCard, removeCard and clearBoard. The take search is handed to the
     * BoardGameManager built for this board.
     */
    public static class BoardGame {
        public static BoardGame instance;

        public int valueSum = 0;
        public List cards;
        public List symbolCartaList;
        public BoardGameManager takeFinder;

        public BoardGame() {
            try {
                cards = new ArrayList<>();
                symbolCartaList = new ArrayList<>();
                // The take finder is tied to this board object at construction.
                takeFinder = BoardGameManager.getInstance(this);
                valueSum = 0;
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame costruttore");
                e.printStackTrace();
            }
        }

        public static synchronized BoardGame getInstance() {
            if (instance == null) {
                instance = new BoardGame();
            }
            return instance;
        }

        /**
         * Duplicates are refused through Card.equals (same seed and symbol). The card's owner
         * becomes 4 and its symbol joins the sum: a 3 and a 7 give 10.
         */
        public void addCard(Card card) {
            try {
                if (!cards.contains(card)) {
                    valueSum += card.getSymbol();
                    card.setProprietarioGiocatore((byte) 4);
                    cards.add(card);
                    symbolCartaList.add(Byte.valueOf(card.getSymbol()));
                }
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame addCard CardGame");
                e.printStackTrace();
            }
        }

        /**
         * An index out of range is caught and gives null.
         */
        public Card getCard(byte pos) {
            try {
                return (Card) cards.get(pos);
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame getCard");
                e.printStackTrace();
                return null;
            }
        }

        public List getCards() {
            return cards;
        }

        public int getValueSum() {
            return valueSum;
        }

        /**
         * Null when the finder throws.
         */
        public List getPossibleTakes(Card carta) {
            try {
                return takeFinder.findTakeCards(carta);
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame getTakenPossibileCardGameList");
                e.printStackTrace();
                return null;
            }
        }

        public boolean hasSymbol(byte symbol) {
            try {
                for (byte i = 0; i < getCardCount(); i++) {
                    if (getCard(i).getSymbol() == symbol) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame isBelongsSymbol");
                e.printStackTrace();
                return false;
            }
        }

        /**
         * With a null or empty exclusion list this is hasSymbol. Otherwise only board cards not in
         * the list, compared with Card.equals, are checked. Example: the board holds two 4s of
         * different seeds and the list holds one of them; looking for symbol 4 gives true.
         */
        public boolean hasSymbolExcluding(byte symbol, List listCardValori) {
            try {
                if (listCardValori != null && listCardValori.size() != 0) {
                    // cerco il simbolo solo tra le carte non comprese nella lista
                    for (byte i = 0; i < getCardCount(); i++) {
                        Card carta = getCard(i);
                        if ((carta != null) && !listCardValori.contains(carta) && carta.getSymbol() == symbol) {
                            return true;
                        }
                    }
                    return false;
                }
                return hasSymbol(symbol);
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame isBelongsSymbol");
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Cast to byte; the board can hold at most the 40 deck cards.
         */
        public byte getCardCount() {
            int size;
            try {
                size = cards.size();
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame quantityCard");
                e.printStackTrace();
                return 0;
            }
            return (byte) size;
        }

        public void removeCard(Card card) {
            try {
                // Removal goes by Card.equals, and the sum and the symbol list change only when a
                // card was actually removed.
                if (cards.remove(card)) {
                    // diminuisco il valore totale delle carte sul banco
                    valueSum -= card.getSymbol();
                    // The sum is kept from going below 0.
                    if (valueSum < 0) {
                        valueSum = 0;
                    }
                    // Byte.valueOf makes this remove(Object), which drops one matching symbol,
                    // rather than remove(int) by position.
                    symbolCartaList.remove(Byte.valueOf(card.getSymbol()));
                }
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame removeCard");
                e.printStackTrace();
            }
        }

        public void clearBoard() {
            try {
                cards.clear();
                symbolCartaList.clear();
                valueSum = 0;
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager BoardGame reset");
                e.printStackTrace();
            }
        }
    }

    /**
     * One seat's hand. As an inner class, each instance belongs to a manager. Besides the cards it
     * keeps per-symbol counters indexed by symbol minus 1, so symbols must run from 1 to 10.
     * initSymbolsCard counts the cards dealt, plus cards already played when a deal is rebuilt;
     * symbolCardLeft counts the cards still held; initaliDenari marks the seed-100 symbols dealt.
     */
    public class CardGame {
        public byte belongsTo;
        public List cards;
        /**
         * isOpponent and finalBelongsTo are relative to the seat in turn and are set by
         * updatePosizioneRelativaGiocatore; finalBelongsTo starts at 3.
         */
        public boolean isOpponent;
        public byte finalBelongsTo;

        public byte[] initSymbolsCard;
        public byte[] symbolCardLeft;
        public boolean[] initaliDenari;

        public CardGame(byte idGiocatore) {
            this.belongsTo = idGiocatore;
            this.cards = new ArrayList<>();
            this.isOpponent = false;
            this.finalBelongsTo = 3;

            initSymbolsCard = new byte[10];
            symbolCardLeft = new byte[10];
            initaliDenari = new boolean[10];

            // The arrays are allocated before this reset, which writes into them.
            reset();
        }

        public void addCard(Card carta) {
            try {
                // Null and duplicate cards are ignored. The card's owner becomes this seat and
                // both symbol counters rise. A symbol outside 1 to 10 throws inside the try and is
                // logged, after the card has already been added.
                if ((carta != null) && !cards.contains(carta)) {
                    cards.add(carta);
                    // setto anche il proprietario della carta
                    carta.setProprietarioGiocatore(belongsTo);

                    // aggiorno i contatori dei simboli
                    initSymbolsCard[carta.getSymbol() - 1]++;
                    symbolCardLeft[carta.getSymbol() - 1]++;

                    // Seed 100 marks the denari cards in this code.
                    if (carta.getSeed() == 100) {
                        initaliDenari[carta.getSymbol() - 1] = true;
                    }
                }
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame addCard");
                e.printStackTrace();
            }
        }

        /**
         * Exact match on seed and symbol; null when the card is not held.
         */
        public Card getCardGame(byte seed, byte symbol) {
            try {
                Card carta;
                byte count = (byte) cards.size();
                for (byte i = 0; i < count; i++) {
                    carta = (Card) cards.get(i);
                    if ((carta.getSeed() == seed) && (carta.getSymbol() == symbol)) {
                        return carta;
                    }
                }
                return null;
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame getCardGame(byte seed, byte symbol)");
                e.printStackTrace();
                return null;
            }
        }

        /**
         * With denarValue false, the first card of the symbol is returned. With true, the seed-100
         * card of that symbol wins; without one, the last other card of that symbol met is
         * returned. Example: a hand with the 5 of seed 98 and then the 5 of seed 115, asked with
         * true, gives the seed-115 five. Null if no card matches.
         */
        public Card getCardGame(byte symbol, boolean denarValue) {
            try {
                Card carta, carta1 = null;
                byte count = (byte) cards.size();
                for (byte i = 0; i < count; i++) {
                    carta = (Card) cards.get(i);
                    if (carta.getSymbol() == symbol) {
                        if (!denarValue || (carta.getSeed() == 100)) {
                            return carta;
                        }
                        carta1 = carta;
                    }
                }
                return carta1;
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame getCardGame(byte seed, boolean denierValue)");
                e.printStackTrace();
                return null;
            }
        }

        public List getCards() {
            return cards;
        }

        /**
         * Symbols outside 1 to 10 give 0; the same holds for the two counters below.
         */
        public byte getCounterCardsLeftSymbols(byte simbolo) {
            byte rtn = 0;
            if ((simbolo >= 1) && (simbolo <= 10)) {
                try {
                    rtn = symbolCardLeft[simbolo - 1];
                } catch (Exception e) {
                    Log.e("Scopone", "Exception StateGameManager CardGame getCounterCardsLeftSymbols");
                    e.printStackTrace();
                }
            }
            return rtn;
        }

        public byte getInitSymbolsCard(byte simbolo) {
            byte rtn = 0;
            if ((simbolo >= 1) && (simbolo <= 10)) {
                try {
                    rtn = initSymbolsCard[simbolo - 1];
                } catch (Exception e) {
                    Log.e("Scopone", "Exception StateGameManager CardGame getCounterInitSymbols");
                    e.printStackTrace();
                }
            }
            return rtn;
        }

        public boolean getDenariInitSymbols(byte simbolo) {
            boolean rtn = false;
            if ((simbolo >= 1) && (simbolo <= 10)) {
                try {
                    rtn = initaliDenari[simbolo - 1];
                } catch (Exception e) {
                    Log.e("Scopone", "Exception StateGameManager CardGame getDenariInitSymbols");
                    e.printStackTrace();
                }
            }
            return rtn;
        }

        public byte getBelongsTo() {
            return belongsTo;
        }

        /** The seat of this hand (getBelongsTo). */
        public byte getSeat() {
            return belongsTo;
        }

        /** How many cards of the symbol the seat held at the deal (getInitSymbolsCard). */
        public byte getInitialSymbolCount(byte simbolo) {
            return getInitSymbolsCard(simbolo);
        }

        /** How many cards of the symbol the seat still holds (getCounterCardsLeftSymbols). */
        public byte getCurrentSymbolCount(byte simbolo) {
            return getCounterCardsLeftSymbols(simbolo);
        }

        /** A card of the symbol, the denaro first when preferDenari (getCardGame(byte, boolean)). */
        public Card findCardBySymbol(byte symbol, boolean preferDenari) {
            return getCardGame(symbol, preferDenari);
        }

        /** How many cards of the symbol this seat is known to have had: those dealt to it. */
        public byte getKnownSymbolCount(byte simbolo) {
            return getInitSymbolsCard(simbolo);
        }

        /** The hand still holds a card of that symbol. */
        public boolean canTakeSymbol(byte simbolo) {
            return getCounterCardsLeftSymbols(simbolo) > 0;
        }

        /** This hand belongs to the pair of the seat in turn (the pair leading the hand). */
        public boolean isLeadingTeam() {
            return !isOpponent;
        }

        public byte getFinalBelongsTo() {
            return finalBelongsTo;
        }

        public boolean isOpponent() {
            return isOpponent;
        }

        public int quantityCard() {
            try {
                return cards.size();
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame quantityCard");
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Only symbolCardLeft drops; the initial counter keeps what was dealt.
         */
        public void removeCard(Card carta) {
            try {
                if ((carta != null) && cards.remove(carta)) {
                    symbolCardLeft[carta.getSymbol() - 1]--;
                }
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame removeCard");
                e.printStackTrace();
            }
        }

        /**
         * Empties the hand and zeroes all three counter arrays.
         */
        public void reset() {
            try {
                cards.clear();
                // setto a vuoto tutti gli array
                for (byte i = 0; i < 10; ++i) {
                    initSymbolsCard[i] = 0;
                    symbolCardLeft[i] = 0;
                    initaliDenari[i] = false;
                }
            } catch (Exception e) {
                Log.e("Scopone", "Exception StateGameManager CardGame reset");
                e.printStackTrace();
            }
        }

        /**
         * distributeCards uses it for cards already played, so the initial counts include them.
         */
        public void incrementInitSymbolsCounter(byte simbolo) {
            if ((simbolo >= 1) && (simbolo <= 10)) {
                try {
                    initSymbolsCard[simbolo - 1]++;
                } catch (Exception e) {
                    Log.e("Scopone", "Exception StateGameManager CardGame setCounterInitSymbols");
                    e.printStackTrace();
                }
            }
        }

        /**
         * finalBelongsTo is 0 when this is the seat in turn, 1 when its number is one higher
         * modulo 4, 2 when two higher, and 3 otherwise; 1 and 3 mark an opponent. Example: seat 1
         * in turn and this seat 3 gives (1 + 2) % 4 = 3, so the distance is 2 and the seat is not
         * an opponent.
         */
        public void updatePosizioneRelativaGiocatore(byte nuovoGiocatore) {
            // posizione del giocatore rispetto a chi è di turno
            int posizione = nuovoGiocatore % 4;
            byte giocatore = belongsTo;
            if (posizione == giocatore) {
                finalBelongsTo = 0;
                isOpponent = false;
            } else if ((nuovoGiocatore + 1) % 4 == giocatore) {
                finalBelongsTo = 1;
                isOpponent = true;
            } else if ((nuovoGiocatore + 2) % 4 == giocatore) {
                finalBelongsTo = 2;
                isOpponent = false;
            } else {
                finalBelongsTo = 3;
                isOpponent = true;
            }
        }
    }

    /**
     * Central store of the game: string-keyed integer, boolean and string maps; four lists of
     * CardRecord plays (bottom, top, left, right); the 40-card deck, built once and reused across
     * deals; the CurrentPlay; a 3 by 40 test assignment matrix; a selected index and a progress
     * counter. Getters give 0, false or "" for absent keys, and the maps and play lists can be
     * written out as JSON text and read back.
     */
    public static class StateGame {
        public static StateGame instance;

        /**
         * Orders the play records after they are loaded from JSON.
         */
        public CardRecordComparator cardOrderComparator = new CardRecordComparator();

        public final Map integerMap = new HashMap<>();
        public final Map booleanMap = new HashMap<>();
        public final Map stringMap = new HashMap<>();

        public List bottomPlayerCards = new ArrayList<>(10); /* carte giocate dal giocatore in basso */
        public List topPlayerCards = new ArrayList<>(10); /* carte giocate dal giocatore in alto */
        public List leftPlayerCards = new ArrayList<>(10); /* carte giocate dal giocatore a sinistra */
        public List rightPlayerCards = new ArrayList<>(10); /* carte giocate dal giocatore a destra */
        /**
         * Deck index = (suit number - 1) * 10 + symbol - 1, where suit numbers 1 to 4 give seeds
         * 100, 98, 99 and 115. Example: deck[16] is seed 98, symbol 7.
         */
        public final Card[] cards = new Card[40];
        /**
         * The same CurrentPlay singleton that every CurrentPlay.getInstance caller receives.
         */
        public final CurrentPlay currentPlay = CurrentPlay.getInstance();
        /**
         * Three rows of 40 ints, -1 when empty. They are read and written as text: rows separated
         * by % and spaces between values.
         */
        public int[][] testCardAssignment = new int[3][40];
        public int selectedIndex = -1;
        public int progressCounter = 0;

        public StateGame() {
            try {
                // inizializzo il mazzo
                byte semeValore = 100;
                byte simboloValore;

                // prima gli ori
                for (byte seme = 1; seme <= 4; ++seme) {
                    switch (seme) {
                        case 1:
                            semeValore = 100;
                            break;
                        case 2:
                            semeValore = 98;
                            break;
                        case 3:
                            semeValore = 99;
                            break;
                        case 4:
                            semeValore = 115;
                            break;
                    }
                    for (byte symbol = 1; symbol <= 10; ++symbol) {
                        simboloValore = symbol;
                        // The third argument comes from DataMemoryForAllPlayers.primieraValue and
                        // becomes both the base and the current value.
                        cards[(seme - 1) * 10 + (simboloValore - 1)] = new Card(semeValore, simboloValore, DataMemoryForAllPlayers.primieraValue(simboloValore));
                    }
                }

                // resetGame then overwrites this dealer with 1.
                setInteger("giocatore_mazziere", new Integer(0));

                // Both multiplayer seed keys start as empty strings.
                setString("seed_carte_multiplayer", "");
                setString("seed_carte_multiplayer_ripristino", "");

                resetGame();

            } catch (Exception e2) {
                Log.e("Scopone", "Exception StateGameManager StateGame costruttore");
                e2.printStackTrace();
            }
        }

        public static synchronized StateGame getInstance() {
            if (instance == null) {
                instance = new StateGame();
            }
            return instance;
        }

        /**
         * Resets the matrix, then reads rows split on % and values split on spaces.
         * StringTokenizer skips empty tokens, so "1 2%%3" fills row 0 with 1 and 2 and row 1 with
         * 3. A fourth row or a 41st value runs past the array, and a non-numeric value fails
         * parseInt; both are caught, and the cells read so far are kept.
         */
        public void loadTestCardAssignment(String testAssegnazioneCarteString) {
            final String TAG = "StateGameManager StateGame loadTestAssegnazioneCarteToString";
            try {
                Logger.warning(TAG + " testAssegnazioneCarteString: " + testAssegnazioneCarteString);
                // azzero la variabile di test
                resetTestCardAssignment();
                Logger.warning(TAG + " dopo il reset");
                // popolo il test per l'assegnazione delle carte
                if (testAssegnazioneCarteString != null && !testAssegnazioneCarteString.equals("")) {
                    String smazzataDiCarteTemp, cartaCoppia;
                    int indexSmazzata = -1;
                    // le smazzate sono separate da %
                    StringTokenizer tokenizerSmazzata = new StringTokenizer(testAssegnazioneCarteString, "%");
                    StringTokenizer smazzateToken;
                    while (tokenizerSmazzata.hasMoreTokens()) {
                        smazzataDiCarteTemp = tokenizerSmazzata.nextToken();
                        indexSmazzata++;
                        Logger.warning(TAG + " indexSmazzata: " + indexSmazzata);
                        Logger.warning(TAG + " smazzataDiCarte: " + smazzataDiCarteTemp);
                        if (smazzataDiCarteTemp != null && !smazzataDiCarteTemp.equals("")) {
                            int j = -1;
                            // le carte sono separate da spazi
                            smazzateToken = new StringTokenizer(smazzataDiCarteTemp, " ");
                            while (smazzateToken.hasMoreTokens()) {
                                cartaCoppia = smazzateToken.nextToken();
                                j++;
                                if (cartaCoppia != null && !cartaCoppia.equals("")) {
                                    testCardAssignment[indexSmazzata][j] = Integer.parseInt(cartaCoppia);
                                }
                            }
                        }
                    }
                }
                Logger.warning(TAG + " fine");
            } catch (Exception e) {
                Log.e("Scopone", "Exception " + TAG + ": " + e.getStackTrace());
                e.printStackTrace();
            }
        }

        /**
         * Removes the statistics keys from the integer map; getInteger then reads them as 0.
         */
        public void removeStatistics() {
            final String TAG = "StateGameManager StateGame removeStatistics";
            try {
                integerMap.remove("stat_today_day_of_month_reference");
                integerMap.remove("stat_today_month_reference");
                integerMap.remove("stat_today_year_reference");

                integerMap.remove("stat_today_match");
                integerMap.remove("stat_today_match_winner");
                integerMap.remove("stat_today_match_lose");
                integerMap.remove("stat_today_match_win_percent");
                integerMap.remove("stat_today_match_lose_percent");
                integerMap.remove("stat_today_serie_corrente");
                integerMap.remove("stat_today_max_serie_positiva");
                integerMap.remove("stat_today_max_serie_negativa");

                integerMap.remove("stat_general_match");
                integerMap.remove("stat_general_match_winner");
                integerMap.remove("stat_general_match_lose");
                integerMap.remove("stat_general_match_win_percent");
                integerMap.remove("stat_general_match_lose_percent");
                integerMap.remove("stat_general_serie_corrente");
                integerMap.remove("stat_general_max_serie_positiva");
                integerMap.remove("stat_general_max_serie_negativa");
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Puts the game in its ended state: score_end_game TRUE, both scores 0, no card played,
         * dealer 1, multiplayer start and end-of-deal animation flags off, and all four play
         * records emptied. Options, seeds, the deal and rematch counters and the test matrix are
         * left as they are.
         */
        public void resetGame() {
            final String TAG = "StateGameManager StateGame reset";
            try {
                // mettiamo fine partita a true
                setBoolean("score_end_game", Boolean.TRUE);

                // setto il punteggio a 0
                setInteger("score_score_user", 0);
                setInteger("score_score_android", 0);

                // settiamo il progressivo della giocata a -1
                setInteger("progressivo_carta", -1);

                setInteger("giocatore_mazziere", 1);

                setBoolean("inizio_partita_multiplayer", Boolean.FALSE);
                setBoolean("anim_carte_tavola_fine_smazzata", Boolean.FALSE);

                bottomPlayerCards.clear();
                topPlayerCards.clear();
                leftPlayerCards.clear();
                rightPlayerCards.clear();

            } catch (Exception e2) {
                Log.e("Scopone", "Exception " + TAG);
                e2.printStackTrace();
            }
        }

        /**
         * Sets the multiplayer deal counter to 0; playCardGame copies this counter into TrickInfo.
         */
        public void resetDealCounter() {
            setInteger("contatore_smazzate_multiplayer", 0);
        }

        /**
         * Fills every cell with -1 and clears selectedIndex.
         */
        public void resetTestCardAssignment() {
            try {
                for (byte i = 0; testCardAssignment != null && i < testCardAssignment.length; i++) {
                    for (byte j = 0; j < 40; j++) {
                        testCardAssignment[i][j] = -1;
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            selectedIndex = -1;
        }

        /**
         * A plain HashMap put. A stored null makes getBoolean fall into its catch and return
         * FALSE.
         */
        public void setBoolean(String key, Boolean value) {
            final String TAG = "StateGameManager StateGame set Boolean";
            try {
                booleanMap.put(key, value);
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * getInteger returns 0 for a stored null in the same way.
         */
        public void setInteger(String key, Integer value) {
            final String TAG = "StateGameManager StateGame set Integer";
            try {
                integerMap.put(key, value);
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        public void setString(String key, String value) {
            final String TAG = "StateGameManager StateGame set String";
            try {
                stringMap.put(key, value);
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Flags the shared CurrentPlay for a refresh; its reset clears the flag.
         */
        public void setCurrentPlayPending() {
            CurrentPlay play = this.currentPlay;
            if (play != null) {
                play.setRefreshRequested(true);
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setProgressCounter(int progressivoGiocata) {
            this.progressCounter = progressivoGiocata;
        }

        /**
         * Same key as StateGameManager.setPlayerGameState.
         */
        public void setPlayerGameState(int gameState) {
            try {
                StateGameManager.getStateGame().setInteger("stato_del_gioco_per_giocatore", gameState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * JSON object of every boolean key; "" if building it fails.
         */
        public String toBooleanMapJson() {
            final String TAG = "StateGameManager StateGame toBooleanMapString";
            try {
                JSONObject obj = new JSONObject();
                Set<String> keys = booleanMap.keySet();
                for (String key : keys) {
                    obj.put(key, booleanMap.get(key));
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Records are keyed by their progressive number, and each value is the record's JSON text
         * as a string, which the loaders parse back with CardRecord.fromJsonString and then sort.
         * Of two records with the same progressive number, only the later one is kept. The left,
         * right and top writers below work the same way.
         */
        public String toBottomPlayerJson() {
            final String TAG = "StateGameManager StateGame toCardGameBottomPlayerString";
            try {
                JSONObject obj = new JSONObject();
                for (byte i = 0; i < bottomPlayerCards.size(); i++) {
                    CardRecord obj2 = (CardRecord) bottomPlayerCards.get(i);
                    obj.put(String.valueOf(obj2.getProgressiveNumber()), obj2.toString());
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        public String toLeftPlayerJson() {
            final String TAG = "StateGameManager StateGame toCardGameLeftPlayerString";
            try {
                JSONObject obj = new JSONObject();
                for (byte i = 0; i < leftPlayerCards.size(); i++) {
                    CardRecord obj2 = (CardRecord) leftPlayerCards.get(i);
                    obj.put(String.valueOf(obj2.getProgressiveNumber()), obj2.toString());
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        public String toRightPlayerJson() {
            final String TAG = "StateGameManager StateGame toCardGameRightPlayerString";
            try {
                JSONObject obj = new JSONObject();
                for (byte i = 0; i < rightPlayerCards.size(); i++) {
                    CardRecord obj2 = (CardRecord) rightPlayerCards.get(i);
                    obj.put(String.valueOf(obj2.getProgressiveNumber()), obj2.toString());
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        public String toTopPlayerJson() {
            final String TAG = "StateGameManager StateGame toCardGameTopPlayerString";
            try {
                JSONObject obj = new JSONObject();
                for (byte i = 0; i < topPlayerCards.size(); i++) {
                    CardRecord obj2 = (CardRecord) topPlayerCards.get(i);
                    obj.put(String.valueOf(obj2.getProgressiveNumber()), obj2.toString());
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        public String toIntegerMapJson() {
            final String TAG = "StateGameManager StateGame toIntegerMapString";
            try {
                JSONObject obj = new JSONObject();
                Set<String> keys = integerMap.keySet();
                for (String key : keys) {
                    obj.put(key, integerMap.get(key));
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        public String toStringMapJson() {
            final String TAG = "StateGameManager StateGame toStringMapString";
            try {
                JSONObject obj = new JSONObject();
                Set<String> keys = stringMap.keySet();
                for (String key : keys) {
                    obj.put(key, ((String) stringMap.get(key)).toString());
                }
                return obj.toString();
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        /**
         * The inverse of loadTestCardAssignment: rows joined with %, values with single spaces,
         * always 3 rows of 40. A fresh matrix gives forty -1 values per row.
         */
        public String toTestCardAssignmentString() {
            final String TAG = "StateGameManager StateGame toTestAssegnazioneCarteInString";
            String tmpString = "";
            try {
                for (byte i = 0; i < testCardAssignment.length; i++) {
                    if (i > 0) {
                        tmpString += "%";
                    }
                    for (byte j = 0; j < 40; j++) {
                        if (j > 0) {
                            tmpString += " ";
                        }
                        tmpString += testCardAssignment[i][j];
                    }
                }
                Logger.warning(TAG + ": " + tmpString);
                return tmpString;
            } catch (Exception e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Reads the counter, 0 if missing, and stores it plus one.
         */
        public void incrementDealCounter() {
            final String TAG = "StateGameManager StateGame updateContatoreSmazzata";
            try {
                setInteger("contatore_smazzate_multiplayer", getInteger("contatore_smazzate_multiplayer").intValue() + 1);
            } catch (Exception e2) {
                Log.e("Scopone", "Exception " + TAG);
                e2.printStackTrace();
            }
        }

        /**
         * Marks that statistics and leaderboards should be updated at game end; both game setups
         * reset this to FALSE.
         */
        public void setLeaderboardUpdatePending() {
            final String TAG = "StateGameManager StateGame updateDataStatisticsLeaderboardEndGame";
            try {
                setBoolean("update_data_statistics_leaderboard_end_game", Boolean.TRUE);
            } catch (Exception e2) {
                Log.e("Scopone", "Exception " + TAG);
                e2.printStackTrace();
            }
        }

        public void setEarnedLevelPoints(String puntiGuadagnati) {
            final String TAG = "StateGameManager StateGame updateLivelloPuntiGuadagnati";
            try {
                setString("storico_livello_punti_guadagnati", puntiGuadagnati);
            } catch (Exception e2) {
                Log.e("Scopone", "Exception " + TAG);
            }
        }

        public void clearMultiplayerStart() {
            // setto che sono uscito dalla partita multiplayer
            setBoolean("inizio_partita_multiplayer", Boolean.FALSE);
        }

        /**
         * Goes through the manager singleton; with false only the mode field changes.
         */
        public void clearMultiplayer() {
            StateGameManager.getInstance().setMultiplayer(false);
        }

        /**
         * Absent keys read as false; stored nulls and non-Boolean values fall into the catch and
         * give FALSE.
         */
        public Boolean getBoolean(String key) {
            final String TAG = "StateGameManager StateGame getBoolean";
            try {
                return booleanMap.containsKey(key) ? ((Boolean) booleanMap.get(key)).booleanValue() : false;
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
                return Boolean.FALSE;
            }
        }

        public Card[] getDeck() {
            return cards;
        }

        public List getBottomPlayerCards() {
            return bottomPlayerCards;
        }

        public List getLeftPlayerCards() {
            return leftPlayerCards;
        }

        public List getRightPlayerCards() {
            return rightPlayerCards;
        }

        public List getTopPlayerCards() {
            return topPlayerCards;
        }

        public CurrentPlay getCurrentPlay() {
            return currentPlay;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Absent keys read as 0, and the result is a boxed int, so it is never null.
         */
        public Integer getInteger(String key) {
            final String TAG = "StateGameManager StateGame getInteger";
            try {
                return integerMap.containsKey(key) ? ((Integer) integerMap.get(key)).intValue() : 0;
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
                return 0;
            }
        }

        public int getProgressCounter() {
            return progressCounter;
        }

        /**
         * Absent keys read as ""; a stored null is returned as null.
         */
        public String getString(String key) {
            final String TAG = "StateGameManager StateGame getString";
            try {
                return stringMap.containsKey(key) ? (String) stringMap.get(key) : "";
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
                return "";
            }
        }

        public int[][] getTestCardAssignment() {
            return testCardAssignment;
        }

        /** The android pair's best card per suit of the last scored deal (getPrimieraAndroid). */
        public List getAndroidBestCards() {
            return StateGameManager.getInstance().getPrimieraAndroid();
        }

        /** Dialogs about the last action are skipped while no card of this deal has been played. */
        public boolean shouldSkipDialogs() {
            return isNoCardPlayed();
        }

        /**
         * True right after resetGame, when the end flag is set and both scores are 0.
         */
        public boolean isGameEndedNoPoints() {
            return getBoolean("score_end_game") && getInteger("score_score_user").intValue() == 0 && getInteger("score_score_android").intValue() == 0;
        }

        public boolean isGameEnded() {
            return getBoolean("score_end_game");
        }

        /**
         * progressivo_carta starts at -1 and playCardGame raises it before each card, so a
         * negative value means no card has been played yet.
         */
        public boolean isNoCardPlayed() {
            return getInteger("progressivo_carta").intValue() < 0;
        }

        /**
         * Board cards are still in play (inMano true), so leftovers on the table keep the deal
         * unfinished until managerEndOfDeal marks them taken.
         */
        public boolean isDealFinished() {
            final String TAG = "StateGameManager StateGame isSmazzataFinita";
            try {
                if (isGameEnded()) {
                    return true;
                }
                for (byte i = 0; i < cards.length; i++) {
                    if (Card.isCardInHand(cards[i])) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
                return false;
            }
        }

        /**
         * Merges into the map without clearing it, so keys missing from the text keep their
         * values; blank text is ignored. A value that is not a boolean makes the cast throw
         * ClassCastException, which these catches do not handle, so it passes to the caller.
         */
        public void loadBooleanMapFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadBooleanMapFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    booleanMap.put(key, (Boolean) d.get(key));
                }
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Blank text returns before clearing and keeps the current list. Otherwise the list is
         * replaced by the parsed records, sorted with cardOrderComparator. Each value must be a
         * string holding a record's JSON.
         */
        public void loadBottomPlayerCardsFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadCardGameBottomPlayerFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            bottomPlayerCards.clear();
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    bottomPlayerCards.add(CardRecord.fromJsonString((String) d.get(key)));
                }
                Collections.sort(bottomPlayerCards, cardOrderComparator);
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Same as loadBottomPlayerCardsFromJson, for the left list.
         */
        public void loadLeftPlayerCardsFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadCardGameLeftPlayerFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            leftPlayerCards.clear();
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    leftPlayerCards.add(CardRecord.fromJsonString((String) d.get(key)));
                }
                Collections.sort(leftPlayerCards, cardOrderComparator);
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Same as loadBottomPlayerCardsFromJson, for the right list.
         */
        public void loadRightPlayerCardsFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadCardGameRightPlayerFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            rightPlayerCards.clear();
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    rightPlayerCards.add(CardRecord.fromJsonString((String) d.get(key)));
                }
                Collections.sort(rightPlayerCards, cardOrderComparator);
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Same as loadBottomPlayerCardsFromJson, for the top list.
         */
        public void loadTopPlayerCardsFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadCardGameTopPlayerFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            topPlayerCards.clear();
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    topPlayerCards.add(CardRecord.fromJsonString((String) d.get(key)));
                }
                Collections.sort(topPlayerCards, cardOrderComparator);
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Merges like the boolean loader. Each value must come back from org.json as an Integer
         * for the cast to succeed.
         */
        public void loadIntegerMapFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadIntegerMapFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    integerMap.put(key, (Integer) d.get(key));
                }
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }

        /**
         * Merges string values the same way; a value of any other type fails the cast.
         */
        public void loadStringMapFromJson(String params) {
            final String TAG = "StateGameManager StateGame loadStringMapFromJson";
            if (params == null || params.trim().equals("")) {
                return;
            }
            try {
                JSONObject d = new JSONObject(params);
                Iterator<String> keys = d.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    stringMap.put(key, (String) d.get(key));
                }
            } catch (JSONException e) {
                Log.e("Scopone", "Exception " + TAG);
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                Log.e("Scopone", "Exception " + TAG);
                e1.printStackTrace();
            }
        }
    }

    /**
     * One played card as saved: seed, symbol, progressive number, take index and a 0/1 manual
     * flag, all bytes. toString and fromJsonString use the keys "0" to "4" in that order, so the
     * two must change together.
     */
    public static class CardRecord {
        public byte seed;
        public byte symbol;
        public byte progressiveNumber;
        public byte selectedIndex;
        public byte manualFlag;

        /**
         * Null for blank text, invalid JSON or a missing key; each int read is cast to byte.
         */
        public static CardRecord fromJsonString(String params) {
            if (params == null || params.trim().equals("")) {
                return null;
            }
            try {
                JSONObject obj = new JSONObject(params);
                CardRecord cardGame = new CardRecord();
                cardGame.setSeed((byte) obj.getInt("0"));
                cardGame.setSymbol((byte) obj.getInt("1"));
                cardGame.setProgressiveNumber((byte) obj.getInt("2"));
                cardGame.setSelectedIndex((byte) obj.getInt("3"));
                cardGame.setManualFlag((byte) obj.getInt("4"));
                return cardGame;
            } catch (JSONException e) {
                Log.e("Scopone", "Exception StateGameManager CardGamePlayer getCardGamePlayer");
                e.printStackTrace();
                return null;
            }
        }

        public byte getSelectedIndex() {
            return selectedIndex;
        }

        public byte getManualFlag() {
            return manualFlag;
        }

        public byte getProgressiveNumber() {
            return progressiveNumber;
        }

        public byte getSeed() {
            return seed;
        }

        public byte getSymbol() {
            return symbol;
        }

        public void setSelectedIndex(byte selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setManualFlag(byte manualFlag) {
            this.manualFlag = manualFlag;
        }

        public void setProgressiveNumber(byte progressive) {
            this.progressiveNumber = progressive;
        }

        public void setSeed(byte seed) {
            this.seed = seed;
        }

        public void setSymbol(byte symbol) {
            this.symbol = symbol;
        }

        /**
         * Produces the JSON text that fromJsonString reads; "" if building it fails.
         */
        @Override
        public String toString() {
            try {
                JSONObject obj = new JSONObject();
                obj.put("0", seed);
                obj.put("1", symbol);
                obj.put("2", progressiveNumber);
                obj.put("3", selectedIndex);
                obj.put("4", manualFlag);
                return obj.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
                return "";
            }
        }

    }

    /**
     * One of the 40 deck cards. Seed, symbol and base value are fixed at construction. The other
     * fields are per-deal state rewritten by assignPredefinedCards and playCardGame:
     * giocataDalGiocatore keeps the seat the card was dealt to, proprietarioGiocatore follows
     * holder, taker or board (4), and the take and card progressives, scopa and manual flags,
     * inMano and the current rating change as play goes on.
     */
    public static class Card {
        public byte giocataDalGiocatore;
        public byte proprietarioGiocatore;
        public byte progressivoPresa;
        public byte progressivoCarta;
        public boolean scopa;
        public boolean giocataManualmente;
        /**
         * True while the card is in a hand or on the board; false once it has been taken.
         */
        public boolean inMano = false;
        public byte seme;
        public byte symbol;
        public int valoreBase;
        public int currentValue;

        /**
         * The value argument becomes both base and current value; revalueDeckCards later
         * overwrites the current one.
         */
        public Card(byte seed, byte symbol, byte value) {
            this.seme = seed;
            this.symbol = symbol;
            this.valoreBase = value;
            this.currentValue = value;
        }

        public static boolean isCardInHand(Card carta) {
            return carta.inMano;
        }

        public byte getProprietarioGiocatore() {
            return proprietarioGiocatore;
        }

        public byte getGiocataDalGiocatore() {
            return giocataDalGiocatore;
        }

        /** The seat that held and played the card (getGiocataDalGiocatore). */
        public byte getPlayerSeat() {
            return giocataDalGiocatore;
        }

        public int getBaseValue() {
            return valoreBase;
        }

        public byte getProgressivoCarta() {
            return progressivoCarta;
        }

        public byte getProgressivoPresa() {
            return progressivoPresa;
        }

        public byte getSeed() {
            return seme;
        }

        public byte getSymbol() {
            return symbol;
        }

        public int getCurrentValue() {
            return currentValue;
        }

        public boolean isInMano() {
            return inMano;
        }

        public boolean isGiocataManualmente() {
            return this.giocataManualmente;
        }

        public boolean isScopa() {
            return this.scopa;
        }

        public void setInMano(boolean inMano) {
            this.inMano = inMano;
        }

        public void setGiocataManualmente(boolean giocataManualmente) {
            this.giocataManualmente = giocataManualmente;
        }

        public void setProprietarioGiocatore(byte proprietarioGiocatore) {
            this.proprietarioGiocatore = proprietarioGiocatore;
        }

        public void setGiocataDalGiocatore(byte val) {
            this.giocataDalGiocatore = val;
        }

        public void setProgressivoCarta(byte progressivoCarta) {
            this.progressivoCarta = progressivoCarta;
        }

        public void setProgressivoPresa(byte presa) {
            this.progressivoPresa = presa;
        }

        public void setScopa(boolean scopa) {
            this.scopa = scopa;
        }

        public void setCurrentValue(int value) {
            this.currentValue = value;
        }

        /**
         * Equality by seed and symbol only, which List.contains and remove in BoardGame and
         * CardGame rely on. The argument is cast to Card, so it must be a Card or null.
         */
        @Override
        public boolean equals(Object other) {
            Card carta = (Card) other;
            if (carta == null) {
                return false;
            }
            return carta.getSeed() == getSeed() && carta.getSymbol() == getSymbol();
        }
    }

}
