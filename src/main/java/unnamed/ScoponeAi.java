/*
 * Picks the card a seat should play and updates shared symbol memory from a card that has been
 * chosen. selezionaCarta runs a fixed cascade, logged as steps 0 to 18: sweep, sensitive captures,
 * captures by value, fundamental captures, discards, ranked captures, then fallbacks. It returns
 * at the first step that yields a card. registraCartaGiocata replays a shorter form of that
 * cascade against a card already chosen, only to feed DataMemoryForAllPlayers. The three boolean
 * helpers read the instance fields table, rules, combinations and opponentCaptures, so their
 * answers depend on one of the two entry methods having filled those fields first.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Instance state outlives each call: opponentCaptures, table and the scratch lists keep whatever
 * the last call left in them. Both entry methods fill any null collaborator lazily, so either one
 * can be the first call made.
 */
public class ScoponeAi {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static ScoponeAi mInstance;
    /**
     * Symbol memory for all seats. It answers isSymbolSafeFromScopa, isSymbolNotHeldByPlayer,
     * getSymbolsInCirculation and similar queries, and is written through
     * updateSymbolNotHeldByPlayer and updateDenariNotOwned as cards are chosen.
     */
    public DataMemoryForAllPlayers rules;
    /**
     * Boxed Byte symbols of the sensitive cards. Each entry call replaces this list with
     * rules.getSensitiveCards(), run after fillSensitiveCards(), or with an empty list when that
     * returns null. Each of the three helpers leaves early when this is still null.
     */
    public List opponentCaptures;
    /**
     * Comparator that orders the hand. In this class setPlayer is always called with the current
     * hand and opponentCaptures right before each sort.
     */
    public CardPlayComparator cardOrder = null;
    /**
     * Analyzer whose analyze(hand, opponentCaptures) call fills the candidate lists and
     * getPairValues read in the cascade. Every list read below therefore reflects the most recent
     * analyze call.
     */
    public TileCombinationAnalyzer capturesTracker = null;
    /**
     * Gives access to hands by seat, the next seat after the dealer, and the option flags and
     * counters in getStateGameInstance().
     */
    public StateGameManager mGame = null;
    /**
     * Board cached on first use. Later calls reuse this reference and do not ask StateGameManager
     * for it again.
     */
    public StateGameManager.BoardGame table = null;
    /**
     * Provides combinations(size, list). facilitaLAvversario and presaSempliceDellAvversario use
     * it to list the subsets of a given size of a card list.
     */
    public TileCombinationAnalyzer combinations = null;
    /**
     * Scratch list holding the complete candidates followed by the pending candidates. It is
     * cleared and refilled before each use.
     */
    public List captureCandidates = new ArrayList<>();
    /**
     * Copy of capturesTracker.getAllCandidates(), taken once per selezionaCarta call. The
     * sensitive-capture scan reads it, and the step 14 capture choice reads it again later.
     */
    public List allCandidates = new ArrayList<>();
    public List valueCandidates = new ArrayList<>();
    public List pairList = new ArrayList<>();
    public List symbolWithFirstScopaSafeList = new ArrayList<>();
    public List heldTableSymbols = new ArrayList<>();
    /**
     * Drives the coin flip for the early asso play. The final random pick in selezionaCarta builds
     * its own Random instead.
     */
    public Random rn = new Random();
    public boolean firstRoundOfGameAndMonteborea = false;

    /**
     * Creates the shared instance on the first call. synchronized keeps two concurrent first calls
     * from each building one.
     */
    public static synchronized ScoponeAi getInstance() {
        if (mInstance == null) {
            mInstance = new ScoponeAi();
        }
        return mInstance;
    }

    /**
     * Returns false when the caller may take the capture in candidate, and true otherwise. A
     * missing or empty table, a null opponentCaptures, a null or empty candidate, or a remaining
     * sum safe for the next seat all give true, because the body below is skipped. For an unsafe
     * remainder, the capture is allowed when prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro
     * approves a sensitive symbol involved in it. Otherwise the method searches the leftover table
     * for a follow-up capture that sets up the next seats. strict is only passed on. An exception
     * gives false.
     */
    public final boolean facilitaLAvversario(TileCandidate candidate, StateGameManager.CardGame playerGame, boolean strict) {
        try {
            StateGameManager.BoardGame board = this.table;
            if (board != null && board.getValueSum() > 0) {
                if (opponentCaptures == null) {
                    return true;
                }
                // The body runs only when the candidate takes at least one card and its remaining
                // sum is not safe for the next seat. Every other case falls through to the final
                // return true.
                if (candidate != null && candidate.getCards() != null && candidate.getCards().size() != 0
                        && !rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                    // A sensitive table symbol approved by
                    // prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro allows the capture
                    // before any subset is searched.
                    if (opponentCaptures.contains(candidate.getTableSymbol())
                            && prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, strict)) {
                        return false;
                    }
                    boolean sensitiveOnTable = false;
                    // Stops at the first captured card whose symbol is in opponentCaptures. Null
                    // entries are skipped.
                    for (byte k = 0; !sensitiveOnTable && k < candidate.getCards().size(); k++) {
                        if (candidate.getCards().get(k) != null
                                && opponentCaptures.contains(((StateGameManager.Card) candidate.getCards().get(k)).getSymbol())) {
                            sensitiveOnTable = true;
                        }
                    }
                    // The same approval applies when a captured table card, rather than the table
                    // symbol, is the sensitive one.
                    if (sensitiveOnTable && prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, strict)) {
                        return false;
                    }
                    // cards left on the table after this capture
                    List remaining = new ArrayList<>();
                    // Starts from the whole table and takes out each captured card.
                    // List.remove(Object) drops one element equal to the card on each call, so a
                    // second equal element stays in remaining.
                    remaining.addAll(this.table.getCards());
                    for (byte k = 0; k < candidate.getCards().size(); k++) {
                        StateGameManager.Card card = (StateGameManager.Card) candidate.getCards().get(k);
                        if (card != null) {
                            remaining.remove(card);
                        }
                    }
                    // Subset sizes run from the whole leftover table down to single cards, so
                    // bigger follow-up captures are tested first. An empty leftover skips the loop
                    // and ends in false. Example: leftover 2 and 3 tests {2,3} with sum 5 first,
                    // then {2} and {3}.
                    for (byte size = (byte) remaining.size(); size >= 1; size--) {
                        List combos;
                        // Sizes above one come from combinations. Single cards are wrapped by hand
                        // into one-element lists.
                        if (size > 1) {
                            combos = combinations.combinations(size, remaining);
                        } else {
                            combos = new ArrayList<>();
                            for (byte k = 0; k < remaining.size(); k++) {
                                StateGameManager.Card card = (StateGameManager.Card) remaining.get(k);
                                if (card != null) {
                                    List single = new ArrayList<>();
                                    single.add(card);
                                    combos.add(single);
                                }
                            }
                        }
                        // A null result from combinations skips that size.
                        if (combos != null) {
                            for (byte k = 0; k < combos.size(); k++) {
                                List combo = (List) combos.get(k);
                                if (combo != null) {
                                    // Kept as a boxed Byte so that contains and hasSymbolExcluding
                                    // get the same type as the stored symbols.
                                    Byte sum = (byte) 0;
                                    boolean sensitive = false;
                                    for (byte j = 0; j < combo.size(); j++) {
                                        StateGameManager.Card card = (StateGameManager.Card) combo.get(j);
                                        if (card != null) {
                                            // Adds symbols, not getCurrentValue, so the test works
                                            // on the symbol arithmetic used for captures.
                                            sum = (byte) (sum.byteValue() + card.getSymbol());
                                            if (!sensitive && opponentCaptures.contains(card.getSymbol())) {
                                                sensitive = true;
                                            }
                                        }
                                    }
                                    // A subset counts as a follow-up capture when all of these
                                    // hold. Its sum is 1 to 10. For a subset of more than one
                                    // card, no other table card already shows that sum. A subset
                                    // card or the sum itself is sensitive. The next seat is not
                                    // known to lack the sum. The candidate's remaining sum minus
                                    // this subset is safe for the seat two places on. Example:
                                    // remaining sum 9 with a subset summing to 5 checks 4 for that
                                    // seat.
                                    if (sum.byteValue() > 0 && sum.byteValue() <= 10
                                            && (combo.size() <= 1 || !this.table.hasSymbolExcluding(sum, combo))
                                            && (sensitive || opponentCaptures.contains(sum))
                                            && !rules.isSymbolNotHeldByPlayer(sum, playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                            && rules.isSymbolSafeFromScopa((byte) (candidate.getRemainingSum() - sum.byteValue()), playerGame.getBelongsTo(),
                                            SeatUtils.nextPlayer(SeatUtils.nextPlayer(playerGame.getBelongsTo())))) {
                                        // One matching subset is enough. The remaining subsets are
                                        // not examined.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // No leftover subset qualified, so the capture is allowed.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // An exception is logged and becomes false, which the callers below read as permission
            // to take the capture.
            Log.e("Scopone", "Exception SelezionaCarta facilitaLAvversario 1");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the card the seat should play. It returns null when the hand or the table is
     * missing, when the hand is empty, or when an exception is thrown. Along the way it sorts the
     * hand in place, replaces opponentCaptures and reruns capturesTracker.analyze. It also records
     * inferences in rules: updateSymbolNotHeldByPlayer for symbols the seat cannot take, and
     * updateDenariNotOwned for a chosen card whose seed is not 100. Steps are tried in a fixed
     * order and the first one that yields a card is returned.
     */
    public StateGameManager.Card selezionaCarta(StateGameManager.CardGame playerGame) {
        try {
            // Collaborators are fetched lazily, so this works whichever entry point runs first.
            // registraCartaGiocata repeats the same block.
            if (this.table == null) {
                this.table = StateGameManager.getInstance().getBoardGame();
            }
            if (cardOrder == null) {
                cardOrder = CardPlayComparator.getInstance();
            }
            if (this.capturesTracker == null) {
                this.capturesTracker = TileCombinationAnalyzer.getInstance();
            }
            if (rules == null) {
                rules = DataMemoryForAllPlayers.getInstance();
            }
            if (this.mGame == null) {
                this.mGame = StateGameManager.getInstance();
            }
            if (combinations == null) {
                combinations = TileCombinationAnalyzer.getInstance();
            }
            // Guard placed before the diagnostics, because those index into the hand and the
            // table.
            if (playerGame == null || playerGame.quantityCard() == 0 || this.table == null) {
                return null;
            }
            // Diagnostics up to the sweep check. They dump seats 2, 0, 3 and 1, logged as BOTTOM,
            // TOP, RIGHT and LEFT, the table, the not-held symbols, the symbols played without
            // taking, and the three CardHistory spariglio sets. None of this output feeds the
            // decision.
            Logger.info("??????? SelezionaCarta NUOVA SELEZIONE CARTA: " + SeatUtils.positionName(playerGame.getBelongsTo()) + "???????");
            StateGameManager.CardGame bottom = this.mGame.getCardGameBySeat((byte) 2);
            Logger.info("######## SelezionaCarta carte del BOTTOM: ");
            // Counts the candidates that take a seed-100 sensitive table card. The scan below
            // increments it and the asso decision after that scan reads it.
            int sensitiveCount = 0;
            for (byte k = 0; k < bottom.quantityCard(); k++) {
                Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) bottom.getCards().get(k)).getSymbol() + " "
                        + SeatUtils.getSeedName(((StateGameManager.Card) bottom.getCards().get(k)).getSeed()));
            }
            StateGameManager.CardGame top = this.mGame.getCardGameBySeat((byte) 0);
            Logger.info("######## SelezionaCarta carte del TOP: ");
            for (byte k = 0; k < top.quantityCard(); k++) {
                Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) top.getCards().get(k)).getSymbol() + " "
                        + SeatUtils.getSeedName(((StateGameManager.Card) top.getCards().get(k)).getSeed()));
            }
            StateGameManager.CardGame right = this.mGame.getCardGameBySeat((byte) 3);
            Logger.info("######## SelezionaCarta carte del RIGHT: ");
            for (byte k = 0; k < right.quantityCard(); k++) {
                Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) right.getCards().get(k)).getSymbol() + " "
                        + SeatUtils.getSeedName(((StateGameManager.Card) right.getCards().get(k)).getSeed()));
            }
            StateGameManager.CardGame left = this.mGame.getCardGameBySeat((byte) 1);
            Logger.info("######## SelezionaCarta carte del LEFT: ");
            for (byte k = 0; k < left.quantityCard(); k++) {
                Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) left.getCards().get(k)).getSymbol() + " "
                        + SeatUtils.getSeedName(((StateGameManager.Card) left.getCards().get(k)).getSeed()));
            }
            Logger.info("######## SelezionaCarta Simboli sul tavolo: ");
            for (byte k = 0; k < this.table.getCardCount(); k++) {
                Logger.info("SelezionaCarta simbolo " + (int) this.table.getCard(k).getSymbol() + " "
                        + SeatUtils.getSeedName(this.table.getCard(k).getSeed()));
            }
            Logger.info("######## SelezionaCarta Simboli che non possiede: BOTTOM #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), playerGame.getBelongsTo())) {
                    Logger.info("SelezionaCarta simbolo " + symbol);
                }
            }
            Logger.info("######## SelezionaCarta Simboli che non possiede: TOP #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 0)) {
                    Logger.info("SelezionaCarta simbolo " + symbol);
                }
            }
            Logger.info("######## SelezionaCarta Simboli che non possiede: LEFT #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 1)) {
                    Logger.info("SelezionaCarta simbolo " + symbol);
                }
            }
            Logger.info("######## SelezionaCarta Simboli che non possiede: RIGHT #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 3)) {
                    Logger.info("SelezionaCarta simbolo " + symbol);
                }
            }
            Logger.info("######## SelezionaCarta Simboli che ha giocato il compagno senza prendere: "
                    + SeatUtils.positionName(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo())
                    + " #########");
            for (byte k = 0; k < DataMemoryForAllPlayers.getInstance()
                    .getPlayedSymbolsByPlayer(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo()).size(); k++) {
                Logger.info("SelezionaCarta simbolo: " + DataMemoryForAllPlayers.getInstance()
                        .getPlayedSymbolsByPlayer(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo()).get(k));
            }
            Logger.info("######## SelezionaCarta Simboli che ho giocato senza prendere: "
                    + SeatUtils.positionName(playerGame.getBelongsTo()) + " #########");
            for (byte k = 0; k < DataMemoryForAllPlayers.getInstance().getPlayedSymbolsByPlayer(playerGame.getBelongsTo()).size(); k++) {
                Logger.info("SelezionaCarta simbolo: "
                        + DataMemoryForAllPlayers.getInstance().getPlayedSymbolsByPlayer(playerGame.getBelongsTo()).get(k));
            }
            Logger.info("######## SelezionaCarta CARTE SPARIGLIATE:  #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (CardHistory.getInstance().isSbaragliato(symbol)) {
                    Logger.info("Simbolo: " + symbol);
                }
            }
            Logger.info("SelezionaCarta ######################################");
            Logger.info("######## SelezionaCarta CARTE CHE RIDUCONO LO SPARIGLIO:  #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (CardHistory.getInstance().reducesSpariglio(symbol)) {
                    Logger.info("Simbolo: " + symbol);
                }
            }
            Logger.info("SelezionaCarta ######################################");
            Logger.info("SelezionaCarta ######## SPARIGLI:  #########");
            for (byte symbol = 1; symbol <= 10; symbol++) {
                if (CardHistory.getInstance().isSpariglio(symbol)) {
                    Logger.info("Simbolo: " + symbol);
                }
            }
            Logger.info("SelezionaCarta ######################################");
            // A single card is returned before any memory update or sorting, so a forced last play
            // teaches rules nothing. registraCartaGiocata skips the same case.
            if (playerGame.quantityCard() == 1 && playerGame.getCards() != null) {
                Logger.info("SelezionaCarta getCartaDaGiocare 0 - ULTIMA CARTA");
                return (StateGameManager.Card) playerGame.getCards().get(0);
            }

            StateGameManager.Card scopaCard;
            // A sweep needs the table values to add up to a playable symbol, 1 to 10. Example: a
            // table of 3 and 4 sums to 7, so a 7 is looked up in hand. A table summing to 12 skips
            // this and leaves scopaCard null.
            if (this.table.getValueSum() >= 1 && this.table.getValueSum() <= 10) {
                Logger.info("SelezionaCarta getCartaDaGiocare 1 - SCOPA");
                scopaCard = playerGame.findCardBySymbol((byte) this.table.getValueSum(), true);
                // No sweeping card in hand is recorded in memory for the sum symbol and this seat.
                // Seed 100 cards skip updateDenariNotOwned.
                if (scopaCard == null) {
                    rules.updateSymbolNotHeldByPlayer((byte) this.table.getValueSum(), playerGame.getBelongsTo());
                } else if (scopaCard.getSeed() != 100) {
                    rules.updateDenariNotOwned(scopaCard.getSymbol(), playerGame.getBelongsTo());
                }
            } else {
                scopaCard = null;
            }
            // fillSensitiveCards runs before getSensitiveCards. Refreshing the list on every call
            // means later steps and the helpers see the current sensitive symbols.
            rules.fillSensitiveCards();
            if ((opponentCaptures = rules.getSensitiveCards()) == null) {
                opponentCaptures = new ArrayList<>();
            }
            // The sort has its own try, so a comparator failure is only logged and the cascade
            // goes on with the hand in its previous order. Later scans over playerGame.getCards()
            // take the first qualifying card in this order.
            try {
                cardOrder.setPlayer(playerGame, opponentCaptures);
                if (playerGame.getCards() != null && playerGame.getCards().size() > 1) {
                    // Sorting is skipped for a single card, which the early return above already
                    // handled.
                    Collections.sort(playerGame.getCards(), cardOrder);
                }
                Logger.info("######## SelezionaCarta CARTE GIOCATORE: " + SeatUtils.positionName(playerGame.getBelongsTo()) + " #########");
                for (byte k = 0; k < playerGame.quantityCard(); k++) {
                    Logger.info("Carta: " + (int) ((StateGameManager.Card) playerGame.getCards().get(k)).getSymbol() + " "
                            + SeatUtils.getSeedName(((StateGameManager.Card) playerGame.getCards().get(k)).getSeed()));
                }
                Logger.info("SelezionaCarta ######################################");
            } catch (Exception e) {
                Log.e("Scopone", "SelezionaCarta getCartaDaGiocare exception: " + e.getMessage());
            }
            // The sweep card is returned only after the memory update, the sensitive-list refresh
            // and the sort have run.
            if (scopaCard != null) {
                Logger.trace("SelezionaCarta getCartaDaGiocare 1 - Scopa: " + (int) scopaCard.getSymbol() + " "
                        + SeatUtils.getSeedName(scopaCard.getSeed()));
                return scopaCard;
            }

            // analyze fills every candidate list and getPairValues used below. It runs after
            // opponentCaptures is refreshed because it receives that list.
            this.capturesTracker.analyze(playerGame, opponentCaptures);
            boolean sbarazzino = this.mGame.getStateGameInstance().getBoolean("op_sbarazzino");
            // op_sbarazzino turns on the asso-takes-all behaviour by itself. Under that behaviour,
            // several capture and discard scans below skip table symbol 1 or hand card 1, and the
            // asso goes out only through canPlayAsso.
            boolean assoPigliaTutto = sbarazzino || this.mGame.getStateGameInstance().getBoolean("op_asso_piglia_tutto");
            boolean canPlayAsso;
            // canPlayAsso first needs the option on, no 1 on the table and a 1 in hand. The
            // opening test compares this seat with the one after giocatore_mazziere, and the hand
            // size with carte_iniziali_in_mano_al_giocatore.
            if (assoPigliaTutto && !this.table.hasSymbol((byte) 1) && playerGame.findCardBySymbol((byte) 1, true) != null) {
                StateGameManager game = this.mGame;
                // the asso is held back only when opening the first hand without the opening option
                canPlayAsso = game.getNextCardGame(game.getStateGameInstance().getInteger("giocatore_mazziere").byteValue()).getBelongsTo() != playerGame.getBelongsTo()
                        || this.mGame.getStateGameInstance().getInteger("carte_iniziali_in_mano_al_giocatore").intValue() != playerGame.quantityCard()
                        || this.mGame.getStateGameInstance().getBoolean("op_apertura_gioco_con_asso");
            } else {
                canPlayAsso = false;
            }
            // With more than four table cards, a playable asso and play that is not deterministic,
            // a coin flip from rn may play the asso right away. Deterministic play never takes
            // this branch.
            if (scopaCard == null && this.table.getCards().size() > 4 && canPlayAsso
                    && !StateGameManager.getInstance().isDeterministicPlay() && rn.nextBoolean()) {
                scopaCard = playerGame.findCardBySymbol((byte) 1, true);
            }
            if (scopaCard != null) {
                return scopaCard;
            }

            this.allCandidates.clear();
            this.allCandidates.addAll(this.capturesTracker.getAllCandidates());
            int maxRiskyValue = 0;
            // Both maxima start at 0, so a capture with total value 0 never becomes
            // safeSensitiveCard or riskySensitiveCard.
            int maxSafeValue = 0;
            StateGameManager.Card safeSensitiveCard = null;
            StateGameManager.Card riskySensitiveCard = null;
            // Finds the most valuable capture involving a seed 100 card whose symbol is in
            // opponentCaptures. Such captures are split into safe ones, where the remaining sum is
            // safe for the next seat, and risky ones. Value is getCurrentValue, not symbol. Example:
            // table values 3 and 4 plus a hand value of 5 gives 12.
            for (byte k = 0; k < this.allCandidates.size(); k++) {
                TileCandidate candidate = (TileCandidate) this.allCandidates.get(k);
                if (candidate != null && candidate.getCards() != null && candidate.getCards().size() != 0) {
                    boolean sensitive = false;
                    int tableValue = 0;
                    for (byte j = 0; j < candidate.getCards().size(); j++) {
                        StateGameManager.Card card = (StateGameManager.Card) candidate.getCards().get(j);
                        if (card != null) {
                            tableValue += card.getCurrentValue();
                            if (card.getSeed() == 100 && opponentCaptures.contains(card.getSymbol())) {
                                sensitive = true;
                            }
                        }
                    }
                    if (sensitive) {
                        sensitiveCount++;
                    }
                    // Looks up the hand card that makes this capture. A capture the seat cannot
                    // make only feeds memory.
                    StateGameManager.Card handCard = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                    if (handCard == null) {
                        // A sensitive capture with a safe remainder that the hand cannot make lets
                        // rules record that this seat lacks the table symbol.
                        if (sensitive && rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    } else {
                        int totalValue = tableValue + handCard.getCurrentValue();
                        // The hand card can also make the capture sensitive, even when no table
                        // card did.
                        if (handCard.getSeed() == 100 && opponentCaptures.contains(handCard.getSymbol())) {
                            sensitive = true;
                        }
                        // Safe and risky captures keep separate maxima. Because the test is a
                        // strict <, the first candidate stays on equal value. The risky maximum is
                        // held back until step 15.
                        if (sensitive) {
                            if (rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                                if (maxSafeValue < totalValue) {
                                    maxSafeValue = totalValue;
                                    safeSensitiveCard = handCard;
                                }
                            } else if (maxRiskyValue < totalValue) {
                                maxRiskyValue = totalValue;
                                riskySensitiveCard = handCard;
                            }
                        }
                    }
                }
            }

            if (scopaCard == null) {
                // Counts the seed-100 cards on the table, whether or not they are sensitive.
                int specialSeedOnTable = 0;
                for (byte k = 0; k < this.table.getCardCount(); k++) {
                    if (this.table.getCard(k).getSeed() == 100) {
                        specialSeedOnTable++;
                    }
                }
                // && binds tighter than ||. The asso is chosen when several sensitive captures
                // exist, when exactly one exists and none was found safe, or when two or more
                // seed-100 cards lie on the table. Example: sensitiveCount 1 with
                // safeSensitiveCard null plays the asso.
                if (canPlayAsso && (sensitiveCount > 1 || sensitiveCount == 1 && safeSensitiveCard == null
                        || specialSeedOnTable > 1)) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 2.1 - Presa carta sensibile: Asso");
                    // This finds the 1 that canPlayAsso already confirmed is in hand.
                    return playerGame.findCardBySymbol((byte) 1, true);
                }
                // Otherwise the most valuable sensitive capture with a safe remainder is taken.
                if (safeSensitiveCard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 2.2 - Presa carta sensibile: "
                            + safeSensitiveCard.getSymbol() + " " + SeatUtils.getSeedName(safeSensitiveCard.getSeed()));
                    return safeSensitiveCard;
                }
                if (canPlayAsso && specialSeedOnTable > 1) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 2.3 - Presa carta sensibile: Asso");
                    return playerGame.findCardBySymbol((byte) 1, true);
                }
            }
            // Rebuilt every call and filled only when the hand holds fewer than 4 cards. It lists
            // table symbols that this player holds and for which getSymbolsInCirculation gives 0.
            // Single-card captures of these symbols are skipped below.
            heldTableSymbols.clear();
            if (playerGame.quantityCard() < 4) {
                for (byte k = 0; k < this.table.getCardCount(); k++) {
                    StateGameManager.Card tableCard = this.table.getCard(k);
                    if (tableCard != null && rules.getSymbolsInCirculation(tableCard.getSymbol(), playerGame.getBelongsTo()) == 0
                            && playerGame.getCurrentSymbolCount(tableCard.getSymbol()) > 0
                            && !heldTableSymbols.contains(tableCard.getSymbol())) {
                        heldTableSymbols.add(Byte.valueOf(tableCard.getSymbol()));
                    }
                }
            }
            Logger.trace("SelezionaCarta getCartaDaGiocare 3 gestionePossibiliPreseDalBanco size: "
                    + this.capturesTracker.getValueCandidates().size());
            // Step 3 scans the value candidates in the analyzer's order and returns the first that
            // passes. A candidate qualifies when its remaining sum is safe for the next seat, it
            // is not a single-card take of a symbol in heldTableSymbols, and, under the asso
            // option, its table symbol is not 1.
            for (byte k = 0; k < this.capturesTracker.getValueCandidates().size(); k++) {
                TileCandidate candidate = (TileCandidate) this.capturesTracker.getValueCandidates().get(k);
                if (rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                        && (candidate.getCards() == null
                        || candidate.getCards().size() != 1
                        || !heldTableSymbols.contains(candidate.getTableSymbol()))
                        && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                    StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                    Logger.trace("SelezionaCarta getCartaDaGiocare 3 card != null: " + (card != null));
                    if (card != null) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 3 card: "
                                + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                    }
                    // A sensitive hand card is used only if
                    // prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro approves the capture in
                    // strict mode. Otherwise the candidate is dropped and the scan moves on.
                    if (card != null && opponentCaptures.contains(card.getSymbol())
                            && !prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, true)) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 3 false - Presa con appariglio riappariglio spariglio: "
                                + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                    } else {
                        boolean sensitiveOnTable = false;
                        for (byte j = 0; !sensitiveOnTable && j < candidate.getCards().size(); j++) {
                            if (candidate.getCards().get(j) != null
                                    && opponentCaptures.contains(((StateGameManager.Card) candidate.getCards().get(j)).getSymbol())) {
                                sensitiveOnTable = true;
                            }
                        }
                        // The same approval is needed when any captured table card is sensitive.
                        // Only after both checks is the hand card returned.
                        if (sensitiveOnTable && !prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, true)) {
                            Logger.trace("SelezionaCarta getCartaDaGiocare 3 false - Presa con appariglio riappariglio spariglio");
                        } else if (card != null) {
                            // Every capture return in this method follows this pattern:
                            // updateDenariNotOwned is recorded for the played symbol when the
                            // chosen card's seed is not 100.
                            if (card.getSeed() != 100) {
                                rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 3 - Presa con appariglio riappariglio spariglio: "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                            return card;
                        }
                    }
                }
            }
            // Second pass with the same filters. It differs at the end, where a surviving
            // candidate whose symbol is not in hand is recorded through
            // updateSymbolNotHeldByPlayer.
            for (byte k = 0; k < this.capturesTracker.getValueCandidates().size(); k++) {
                TileCandidate candidate = (TileCandidate) this.capturesTracker.getValueCandidates().get(k);
                if (rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                        && (candidate.getCards() == null
                        || candidate.getCards().size() != 1
                        || !heldTableSymbols.contains(candidate.getTableSymbol()))
                        && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                    StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                    if (card != null && opponentCaptures.contains(card.getSymbol())
                            && !prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, true)) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 3.2 false - Presa con appariglio riappariglio spariglio: "
                                + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                    } else {
                        boolean sensitiveOnTable = false;
                        for (byte j = 0; !sensitiveOnTable && j < candidate.getCards().size(); j++) {
                            if (candidate.getCards().get(j) != null
                                    && opponentCaptures.contains(((StateGameManager.Card) candidate.getCards().get(j)).getSymbol())) {
                                sensitiveOnTable = true;
                            }
                        }
                        if (sensitiveOnTable && !prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(candidate, playerGame, true)) {
                            Logger.trace("SelezionaCarta getCartaDaGiocare 3.2 false - Presa con appariglio riappariglio spariglio");
                        } else {
                            if (card != null) {
                                if (card.getSeed() != 100) {
                                    rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                                }
                                Logger.trace("SelezionaCarta getCartaDaGiocare 3.2 - Presa con appariglio riappariglio spariglio: "
                                        + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                                return card;
                            }
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    }
                }
            }

            StateGameManager.Card assoCard;
            // Plays the asso when the two captured-card counts differ by 9 or more in either
            // direction. Example: counts 15 and 5 differ by 10, so a playable asso goes out now.
            // Counts 12 and 5 differ by 7, so it does not.
            if (canPlayAsso && Math.abs(rules.getTakenCardsCountA() - rules.getTakenCardsCountB()) >= 9) {
                assoCard = playerGame.findCardBySymbol((byte) 1, true);
                if (assoCard != null) {
                    return assoCard;
                }
            } else {
                assoCard = null;
            }
            if (assoCard == null) {
                // Step 4 pools the complete and pending candidates and ranks those the hand can
                // make by countCaptureFundamentals. Only a positive score counts. A higher score
                // wins, and equal scores fall back to the hand card value plus getPoints. Example:
                // scores 2 and 2 with values 9 and 12 pick the second, while a score of 3 beats
                // both regardless of value.
                this.captureCandidates.clear();
                this.captureCandidates.addAll(this.capturesTracker.getCompleteCandidates());
                this.captureCandidates.addAll(this.capturesTracker.getPendingCandidates());
                StateGameManager.Card bestCard = null;
                int bestScore = 0;
                int bestValue = 0;
                for (byte k = 0; k < this.captureCandidates.size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.captureCandidates.get(k);
                    if (candidate != null && candidate.getCards() != null
                            && candidate.getCards().size() != 0
                            && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null) {
                            int score = rules.countCaptureFundamentals(card, candidate.getCards());
                            int value = card.getCurrentValue() + candidate.getPoints();
                            if (score > 0
                                    && (score > bestScore || score == bestScore && bestValue < value)) {
                                bestCard = card;
                                bestScore = score;
                                bestValue = value;
                            }
                        }
                    }
                }
                if (bestCard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 4 - Presa fondamentale: "
                            + bestCard.getSymbol() + " " + SeatUtils.getSeedName(bestCard.getSeed()));
                    return bestCard;
                }
                if (assoCard == null && canPlayAsso && bestScore > 0) {
                    StateGameManager.Card asso = playerGame.findCardBySymbol((byte) 1, true);
                    if (asso != null) {
                        return asso;
                    }
                }
            }

            // the dealer's last two cards
            StateGameManager.Card dealerCard;
            // Applies only to a hand of two cards at getFinalBelongsTo() 3. The loop keeps the
            // single card whose symbol isSbaragliato. A null card, a second such card, or a
            // table-plus-card sum not safe for the next seat cancels the choice. Example: hand 4
            // and 6 with only 6 sbaragliato and a table sum of 3 checks 9 for safety.
            if (playerGame.getFinalBelongsTo() == 3 && playerGame.quantityCard() == 2) {
                dealerCard = null;
                for (byte k = 0; k < playerGame.quantityCard(); k++) {
                    StateGameManager.Card card = (StateGameManager.Card) playerGame.getCards().get(k);
                    if (card == null) {
                        dealerCard = null;
                        break;
                    }
                    if (CardHistory.getInstance().isSbaragliato(card.getSymbol())) {
                        if (dealerCard != null || !rules.isSymbolSafeFromScopa((byte) (card.getSymbol()
                                + this.table.getValueSum()), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                            dealerCard = null;
                            break;
                        }
                        dealerCard = card;
                    }
                }
                if (dealerCard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 5 - MAZZIERE ULTIME DUE CARTE: "
                            + dealerCard.getSymbol() + " " + SeatUtils.getSeedName(dealerCard.getSeed()));
                    return dealerCard;
                }
            } else {
                dealerCard = null;
            }
            // Seats 1 and 3 read the scope_coppia_android counter and every other seat reads
            // scope_coppia_utente. Steps 6 and 13 compare it against 2.
            String androidScopeKey = "scope_coppia_android";
            if (dealerCard == null) {
                // Step 6 walks the sorted hand and returns the first card that passes every test.
                // The card is not a 1 under the asso option and not in getPairValues. The table is
                // empty or the table-plus-card sum is safe for the next seat. The card is not a
                // seed-100 sensitive card. presaSempliceDellAvversario rejects it with the
                // spariglio check on.
                for (byte k = 0; k < playerGame.getCards().size(); k++) {
                    StateGameManager.Card card = (StateGameManager.Card) playerGame.getCards().get(k);
                    if (card != null && (!assoPigliaTutto || card.getSymbol() != 1)) {
                        TileCombinationAnalyzer tracker = this.capturesTracker;
                        if (tracker != null && tracker.getPairValues() != null
                                && !this.capturesTracker.getPairValues().contains(card.getSymbol())
                                && (this.table.getValueSum() == 0
                                || rules.isSymbolSafeFromScopa((byte) (card.getSymbol() + this.table.getValueSum()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) && (card.getSeed() != 100
                                || !opponentCaptures.contains(card.getSymbol()))) {
                            Logger.trace("SelezionaCarta getCartaDaGiocare 6 - CALA CARTA "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed())
                                    + " presaSempliceDellAvversario: "
                                    + presaSempliceDellAvversario(card, playerGame, true));
                            if (!presaSempliceDellAvversario(card, playerGame, true)) {
                                Logger.trace("SelezionaCarta getCartaDaGiocare 6 - CALA CARTA SENZA PRENDERE SENZA CORRERE RISCHIO DI SUBIRE UNA SCOPA: "
                                        + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                                // On a non-empty table the filter above already required this same
                                // sum to be safe. So the switch to the asso matters only on an
                                // empty table where the card's own symbol is not safe, and only
                                // when the pair counter exceeds 2.
                                if (canPlayAsso && !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                        playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())) && this.mGame.getStateGameInstance()
                                        .getInteger(playerGame.getBelongsTo() != 1 && playerGame.getBelongsTo() != 3
                                                ? "scope_coppia_utente" : androidScopeKey).intValue()
                                        > 2) {
                                    StateGameManager.Card asso = playerGame.findCardBySymbol((byte) 1, true);
                                    if (asso != null) {
                                        return asso;
                                    }
                                }
                                return card;
                            }
                        }
                    }
                }
            }
            if (dealerCard == null) {
                // Step 9 keeps complete candidates with getRisk() 0 that are not single-card takes
                // of a symbol in heldTableSymbols. Among them the lowest symbol wins for a leading
                // team and the highest otherwise, and ties keep the earlier one. Example:
                // survivors 3 and 8 give 3 when isLeadingTeam() is true and 8 when it is false.
                StateGameManager.Card bestCard = null;
                for (byte k = 0; k < this.capturesTracker.getCompleteCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getCompleteCandidates().get(k);
                    if (candidate != null && (candidate.getCards() == null
                            || candidate.getCards().size() != 1
                            || !heldTableSymbols.contains(candidate.getTableSymbol())) && candidate.getRisk() == 0
                            && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        // facilitaLAvversario is consulted here only for sensitive hand cards. A
                        // non-sensitive card qualifies without it.
                        if (card != null && (!opponentCaptures.contains(card.getSymbol())
                                || !facilitaLAvversario(candidate, playerGame, true)) && (bestCard == null
                                || (playerGame.isLeadingTeam() ? card.getSymbol() < bestCard.getSymbol()
                                : card.getSymbol() > bestCard.getSymbol()))) {
                            bestCard = card;
                        }
                    }
                }
                if (bestCard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 9: "
                            + bestCard.getSymbol() + " " + SeatUtils.getSeedName(bestCard.getSeed()));
                    return bestCard;
                }
            }
            if (dealerCard == null) {
                // Step 10 takes the first complete candidate the hand can make for which
                // facilitaLAvversario, in non-strict mode, returns false.
                for (byte k = 0; k < this.capturesTracker.getCompleteCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getCompleteCandidates().get(k);
                    if (candidate != null && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null && !facilitaLAvversario(candidate, playerGame, false)) {
                            if (card.getSeed() != 100) {
                                rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 10 - PRESA INTELLIGENTE: "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                            return card;
                        }
                    }
                }
                // Repeats step 10 and also records a lacked table symbol. Because of the card ==
                // null || test, a candidate with no matching hand card always reaches that record.
                for (byte k = 0; k < this.capturesTracker.getCompleteCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getCompleteCandidates().get(k);
                    if (candidate != null && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card == null || !facilitaLAvversario(candidate, playerGame, false)) {
                            if (card != null) {
                                if (card.getSeed() != 100) {
                                    rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                                }
                                Logger.trace("SelezionaCarta getCartaDaGiocare 10 - PRESA INTELLIGENTE: "
                                        + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                                return card;
                            }
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    }
                }
            }
            // With more than one complete candidate left untaken, a playable asso is preferred
            // over the pending candidates.
            if (dealerCard == null && canPlayAsso
                    && this.capturesTracker.getCompleteCandidates().size() > 1) {
                dealerCard = playerGame.findCardBySymbol((byte) 1, true);
                if (dealerCard != null) {
                    return dealerCard;
                }
            }
            if (dealerCard == null) {
                // Step 12 mirrors the two passes of step 10, applied to the pending candidates.
                for (byte k = 0; k < this.capturesTracker.getPendingCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getPendingCandidates().get(k);
                    if (candidate != null && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null && !facilitaLAvversario(candidate, playerGame, false)) {
                            if (card.getSeed() != 100) {
                                rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 12 - presa parzialmente intelligente: "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                            return card;
                        }
                    }
                }
                for (byte k = 0; k < this.capturesTracker.getPendingCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getPendingCandidates().get(k);
                    if (candidate != null && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card == null || !facilitaLAvversario(candidate, playerGame, false)) {
                            if (card != null) {
                                if (card.getSeed() != 100) {
                                    rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                                }
                                Logger.trace("SelezionaCarta getCartaDaGiocare 12 - presa parzialmente intelligente: "
                                        + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                                return card;
                            }
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    }
                }
            }
            // Same asso rule, now applied when more than one pending candidate is left.
            if (dealerCard == null && canPlayAsso
                    && this.capturesTracker.getPendingCandidates().size() > 1) {
                dealerCard = playerGame.findCardBySymbol((byte) 1, true);
                if (dealerCard != null) {
                    return dealerCard;
                }
            }
            if (dealerCard == null) {
                // Re-sorted with the same inputs. Step 13 applies the step 6 filter again, but
                // calls presaSempliceDellAvversario with the spariglio check off, so a card that
                // failed only that check can pass here.
                cardOrder.setPlayer(playerGame, opponentCaptures);
                Collections.sort(playerGame.getCards(), cardOrder);
                for (byte k = 0; k < playerGame.getCards().size(); k++) {
                    StateGameManager.Card card = (StateGameManager.Card) playerGame.getCards().get(k);
                    if (card == null || assoPigliaTutto && card.getSymbol() == 1
                            || this.capturesTracker.getPairValues().contains(card.getSymbol())
                            || this.table.getValueSum() != 0
                            && !rules.isSymbolSafeFromScopa((byte) (card.getSymbol() + this.table.getValueSum()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || card.getSeed() == 100 && opponentCaptures.contains(card.getSymbol())
                            || presaSempliceDellAvversario(card, playerGame, false)) {
                        continue;
                    }
                    Logger.trace("SelezionaCarta getCartaDaGiocare 13 - cala carta senza controllo spariglio: "
                            + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                    if (canPlayAsso && !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())) && this.mGame.getStateGameInstance()
                            .getInteger(playerGame.getBelongsTo() != 1 && playerGame.getBelongsTo() != 3
                                    ? "scope_coppia_utente" : androidScopeKey).intValue()
                            > 2) {
                        StateGameManager.Card asso = playerGame.findCardBySymbol((byte) 1, true);
                        if (asso != null) {
                            return asso;
                        }
                    }
                    return card;
                }
            }
            Logger.trace("SelezionaCarta getCartaDaGiocare prima della 14 - PRESA DI CARTA O CALATA DI CARTA SUL BANCO INDOLORE");
            StateGameManager.Card sensitiveDiscard;
            StateGameManager.Card fallbackCard;
            if (dealerCard == null) {
                // Step 14 first picks a capture from allCandidates. A candidate is considered when
                // none is held yet, when the held one's remaining sum is positive and unsafe while
                // this one's is positive and safe, or when this one has a higher getPriority(). It
                // replaces the held one only if its value is strictly higher. Example: a held
                // candidate with value 8 and an unsafe remainder of 6 is replaced by one with
                // value 10 and a safe remainder of 4, but not by one with value 7.
                TileCandidate bestCandidate = null;
                StateGameManager.Card bestCandidateCard = null;
                int bestValue = 0;
                for (byte k = 0; k < this.allCandidates.size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.allCandidates.get(k);
                    if (candidate != null && (bestCandidate == null || bestCandidate.getRemainingSum() > 0
                            && !rules.isSymbolSafeFromScopa(bestCandidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            && candidate.getRemainingSum() > 0
                            && rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || bestCandidate.getPriority() < candidate.getPriority())) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null) {
                            // Value is the hand card's getCurrentValue plus the candidate's
                            // getPoints, the same measure step 4 uses to break ties.
                            int value = card.getCurrentValue() + candidate.getPoints();
                            if (value > bestValue) {
                                bestCandidate = candidate;
                                bestCandidateCard = card;
                                bestValue = value;
                            }
                        }
                    }
                }
                // look for the card that can be dropped on the table with the least damage
                StateGameManager.Card safeDiscard = null;
                sensitiveDiscard = null;
                // Symbols are tried from 10 down to 1. The earlier, higher symbol is therefore the
                // one already held when a later card is compared against it.
                for (byte symbol = 10; symbol >= 1; symbol--) {
                    StateGameManager.Card card = playerGame.findCardBySymbol(symbol, false);
                    if (card == null || assoPigliaTutto && card.getSymbol() == 1) {
                        continue;
                    }
                    TileCombinationAnalyzer tracker = this.capturesTracker;
                    // Symbols in getPairValues are never picked as discards here. Nor is a 1 under
                    // the asso option, per the check just above.
                    if (tracker == null || tracker.getPairValues() == null
                            || this.capturesTracker.getPairValues().contains(card.getSymbol())) {
                        continue;
                    }
                    // Entered only when a card is already held as safeDiscard and the new card's
                    // sum with the table is not safe for the next seat. If the held sum is safe,
                    // the new card is skipped. When both sums are unsafe, the new card stays in
                    // the running in four cases: the previous seat can reach its sum but not the
                    // held one; the next seat can reach the held sum but not the new one; both
                    // match on next-seat reach and the held sum has more free symbols by
                    // getSymbolsInCirculation; or they also match on that count and the held symbol is
                    // higher. A new card whose own sum is safe never enters this filter.
                    if (safeDiscard != null && (!rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum()
                            + safeDiscard.getSymbol()), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())))
                            && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())))
                            && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            SeatUtils.previousPlayer(playerGame.getBelongsTo())) || !rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum()
                            + card.getSymbol()), SeatUtils.previousPlayer(playerGame.getBelongsTo())))
                            && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || !rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            SeatUtils.nextPlayer(playerGame.getBelongsTo())) || rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum()
                            + card.getSymbol()), SeatUtils.nextPlayer(playerGame.getBelongsTo())))
                            && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                            playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            SeatUtils.nextPlayer(playerGame.getBelongsTo())) != rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum()
                            + card.getSymbol()), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            || rules.getSymbolsInCirculation((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                            playerGame.getBelongsTo()) <= rules.getSymbolsInCirculation((byte) (this.table.getValueSum()
                            + card.getSymbol()), playerGame.getBelongsTo()))) {
                        // Inside the filter, the new card is skipped as soon as the two sums
                        // differ in safety, in reach by the next seat or in
                        // getSymbolsInCirculation count. It is also skipped when the held sum is
                        // not strictly greater.
                        boolean safeDiscardIsSafe = rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()));
                        if (safeDiscardIsSafe != rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                                SeatUtils.nextPlayer(playerGame.getBelongsTo())) != rules.isSymbolPlayedOnTable((byte) (this.table.getValueSum()
                                + card.getSymbol()), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || rules.getSymbolsInCirculation((byte) (this.table.getValueSum() + safeDiscard.getSymbol()),
                                playerGame.getBelongsTo()) != rules.getSymbolsInCirculation((byte) (this.table.getValueSum()
                                + card.getSymbol()), playerGame.getBelongsTo()) || this.table.getValueSum()
                                + safeDiscard.getSymbol() <= this.table.getValueSum() + card.getSymbol()) {
                            continue;
                        }
                    }
                    // A card counts as sensitive when its symbol is in opponentCaptures and one of
                    // three things holds: it has seed 100; it is a 7 while 7 is out of play and
                    // canDoPrimiera(true) holds; or the player cannot take its symbol.
                    if (opponentCaptures.contains(card.getSymbol()) && (card.getSeed() == 100
                            || !rules.isDenariSymbolStillInGame((byte) 7) && card.getSymbol() == 7
                            && rules.canDoPrimiera(true) || !playerGame.canTakeSymbol(card.getSymbol()))) {
                        // Replacement rule for sensitiveDiscard. A card whose sum with the table
                        // is safe for the next seat beats one whose sum is not. With equal safety
                        // the card with the lower getCurrentValue wins. On equal value the card found
                        // first, which is the higher symbol, stays.
                        if (sensitiveDiscard != null && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum()
                                + sensitiveDiscard.getSymbol()), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())))
                                && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + sensitiveDiscard.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                != rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || sensitiveDiscard.getCurrentValue() <= card.getCurrentValue())) {
                            continue;
                        }
                    } else {
                        // The sum is cast to byte before contains, so it boxes to Byte like the
                        // list elements. The && binds tighter than ||. The card is a safeDiscard
                        // candidate in two cases: the table-plus-card sum is not in
                        // opponentCaptures; or the player can take that sum and it is not the case
                        // of a sum of 7 with 7 out of play while canDoPrimiera(true) holds.
                        if (!opponentCaptures.contains((byte) (this.table.getValueSum() + card.getSymbol()))
                                || (rules.isDenariSymbolStillInGame((byte) 7)
                                || this.table.getValueSum() + card.getSymbol() != 7
                                || !rules.canDoPrimiera(true))
                                && playerGame.canTakeSymbol((byte) (this.table.getValueSum() + card.getSymbol()))) {
                            // A later card of the same symbol does not replace the held
                            // safeDiscard unless the held card has seed 100. A held seed-100 card
                            // gives way to it.
                            if (safeDiscard != null && safeDiscard.getSymbol() == card.getSymbol()
                                    && safeDiscard.getSeed() != 100) {
                                continue;
                            }
                            safeDiscard = card;
                            continue;
                        }
                        // Cards that fail the test above go into the sensitiveDiscard pool under
                        // the same replacement rule as the sensitive branch.
                        if (sensitiveDiscard != null && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum()
                                + sensitiveDiscard.getSymbol()), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || !rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())))
                                && (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + sensitiveDiscard.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                != rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol()),
                                playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                || sensitiveDiscard.getCurrentValue() <= card.getCurrentValue())) {
                            continue;
                        }
                    }
                    // Reached only by cards that survived every skip above.
                    sensitiveDiscard = card;
                }
                // dealerCard is null in this branch, so fallbackCard starts as null.
                fallbackCard = dealerCard;
                // Promotes sensitiveDiscard to safeDiscard when its table sum is safe and its seed
                // is not 100, and either no safeDiscard exists or the existing one's sum is
                // unsafe. Example: safeDiscard 6 with an unsafe sum and sensitiveDiscard 2 with a
                // safe sum and a seed other than 100 make the 2 the safeDiscard.
                if (safeDiscard != null && sensitiveDiscard != null
                        ? !rules.isSymbolSafeFromScopa((byte) (safeDiscard.getSymbol() + this.table.getValueSum()),
                        playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                        && rules.isSymbolSafeFromScopa((byte) (sensitiveDiscard.getSymbol() + this.table.getValueSum()),
                        playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())) && sensitiveDiscard.getSeed() != 100
                        : safeDiscard == null && sensitiveDiscard != null
                        && rules.isSymbolSafeFromScopa((byte) (sensitiveDiscard.getSymbol() + this.table.getValueSum()),
                        playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo())) && sensitiveDiscard.getSeed() != 100) {
                    safeDiscard = sensitiveDiscard;
                }
                StateGameManager.Card assoDiscard;
                if (canPlayAsso) {
                    // Only an asso that canPlayAsso confirmed is offered as a step 14 fallback.
                    assoDiscard = playerGame.findCardBySymbol((byte) 1, true);
                } else {
                    assoDiscard = null;
                }
                // When both a capture and a discard exist, the order is: the capture with a safe
                // remainder, the discard with a safe table sum, the asso, the capture anyway, then
                // the discard.
                if (bestCandidate != null && safeDiscard != null) {
                    if (rules.isSymbolSafeFromScopa(bestCandidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                            && bestCandidateCard != null) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 14.1 scelta indolore: "
                                + bestCandidateCard.getSymbol() + " " + SeatUtils.getSeedName(bestCandidateCard.getSeed()));
                        return bestCandidateCard;
                    }
                    if (rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + safeDiscard.getSymbol()), playerGame.getBelongsTo(),
                            SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 14.2 scelta indolore: "
                                + safeDiscard.getSymbol() + " " + SeatUtils.getSeedName(safeDiscard.getSeed()));
                        return safeDiscard;
                    }
                    if (assoDiscard != null) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 14.3 scelta indolore: "
                                + assoDiscard.getSymbol() + " " + SeatUtils.getSeedName(assoDiscard.getSeed()));
                        return assoDiscard;
                    }
                    if (bestCandidateCard != null) {
                        Logger.trace("SelezionaCarta getCartaDaGiocare 14.4 scelta indolore: "
                                + bestCandidateCard.getSymbol() + " " + SeatUtils.getSeedName(bestCandidateCard.getSeed()));
                        return bestCandidateCard;
                    }
                    Logger.trace("SelezionaCarta getCartaDaGiocare 14.5 scelta indolore: "
                            + safeDiscard.getSymbol() + " " + SeatUtils.getSeedName(safeDiscard.getSeed()));
                    return safeDiscard;
                }
                // Reached when the capture or the discard is missing. A capture with a safe
                // remainder still goes first, then the asso, then any discard.
                if (bestCandidate != null && bestCandidateCard != null
                        && rules.isSymbolSafeFromScopa(bestCandidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 14.6 scelta indolore: "
                            + bestCandidateCard.getSymbol() + " " + SeatUtils.getSeedName(bestCandidateCard.getSeed()));
                    return bestCandidateCard;
                }
                if (assoDiscard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 14.7 scelta indolore: "
                            + assoDiscard.getSymbol() + " " + SeatUtils.getSeedName(assoDiscard.getSeed()));
                    return assoDiscard;
                }
                if (safeDiscard != null) {
                    Logger.trace("SelezionaCarta getCartaDaGiocare 14.8 scelta indolore: "
                            + safeDiscard.getSymbol() + " " + SeatUtils.getSeedName(safeDiscard.getSeed()));
                    return safeDiscard;
                }
            } else {
                fallbackCard = dealerCard;
                sensitiveDiscard = null;
            }
            // The most valuable sensitive capture with an unsafe remainder, found in the step 2
            // scan, comes before the remaining capture steps.
            if (riskySensitiveCard != null) {
                Logger.trace("SelezionaCarta getCartaDaGiocare 15 presa di carta sensibile con rischio scopa: "
                        + riskySensitiveCard.getSymbol() + " " + SeatUtils.getSeedName(riskySensitiveCard.getSeed()));
                return riskySensitiveCard;
            }
            if (fallbackCard == null) {
                // Step 16 takes the first discard candidate the hand can make. The second pass
                // also records that the seat lacks the table symbol of each candidate it cannot
                // make.
                for (byte k = 0; k < this.capturesTracker.getDiscardCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getDiscardCandidates().get(k);
                    if (candidate != null) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null) {
                            if (card.getSeed() != 100) {
                                rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 16 - presa non intelligente: "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                            return card;
                        }
                    }
                }
                for (byte k = 0; k < this.capturesTracker.getDiscardCandidates().size(); k++) {
                    TileCandidate candidate = (TileCandidate) this.capturesTracker.getDiscardCandidates().get(k);
                    if (candidate != null) {
                        StateGameManager.Card card = playerGame.findCardBySymbol(candidate.getTableSymbol(), true);
                        if (card != null) {
                            if (card.getSeed() != 100) {
                                rules.updateDenariNotOwned(card.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 16 - presa non intelligente: "
                                    + card.getSymbol() + " " + SeatUtils.getSeedName(card.getSeed()));
                            return card;
                        }
                        rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                    }
                }
            }
            // A sensitive card kept from step 14 is given up before falling back to an arbitrary
            // card.
            if (sensitiveDiscard != null) {
                Logger.trace("SelezionaCarta getCartaDaGiocare 17 CARTA SENSIBILE DA SACRIFICARE: "
                        + sensitiveDiscard.getSymbol() + " " + SeatUtils.getSeedName(sensitiveDiscard.getSeed()));
                return sensitiveDiscard;
            }
            StateGameManager.Card chosen;
            // Last resort. In deterministic play this is the first card of the sorted hand.
            // Otherwise it is a uniformly random index drawn from a fresh Random.
            if (fallbackCard == null) {
                if (StateGameManager.getInstance().isDeterministicPlay()) {
                    chosen = (StateGameManager.Card) playerGame.getCards().get(0);
                } else {
                    chosen = (StateGameManager.Card) playerGame.getCards()
                            .get(new Random().nextInt(playerGame.getCards().size()));
                }
            } else {
                chosen = fallbackCard;
            }
            Logger.trace("SelezionaCarta getCartaDaGiocare 18 - SCELTA RANDOMICA: "
                    + chosen.getSymbol() + " " + SeatUtils.getSeedName(chosen.getSeed()));
            return chosen;
        } catch (Exception e) {
            // Any exception gives null, so the caller must handle a null card.
            Log.e("Scopone", "Exception SelezionaCarta getCartaDaGiocare PlayerGame");
            e.printStackTrace();
            return null;
        }
    }

    // Updates the symbol memory after the player chose the given card.
    public void registraCartaGiocata(StateGameManager.CardGame playerGame, StateGameManager.Card playedCard, int index) {
        // A null card gives nothing to learn from.
        if (playedCard == null) {
            return;
        }
        try {
            // Same lazy setup as selezionaCarta, so either method can run first.
            if (this.table == null) {
                this.table = StateGameManager.getInstance().getBoardGame();
            }
            if (cardOrder == null) {
                cardOrder = CardPlayComparator.getInstance();
            }
            if (this.capturesTracker == null) {
                this.capturesTracker = TileCombinationAnalyzer.getInstance();
            }
            if (rules == null) {
                rules = DataMemoryForAllPlayers.getInstance();
            }
            if (mGame == null) {
                mGame = StateGameManager.getInstance();
            }
            if (combinations == null) {
                combinations = TileCombinationAnalyzer.getInstance();
            }
            // A missing hand, an empty hand or a missing table returns without any change.
            if (playerGame != null && playerGame.quantityCard() != 0 && this.table != null) {
                // A forced last card carries no information, matching the early return in
                // selezionaCarta.
                if (playerGame.quantityCard() == 1 && playerGame.getCards() != null) {
                    return;
                }
                boolean sbarazzino = mGame.getStateGameInstance().getBoolean("op_sbarazzino");
                boolean assoPigliaTutto = sbarazzino || mGame.getStateGameInstance().getBoolean("op_asso_piglia_tutto");
                // Under the asso option a played 1 is not used for any inference.
                if (assoPigliaTutto && playedCard.getSymbol() == 1) {
                    return;
                }
                // Same diagnostics as in selezionaCarta. They do not affect the inference below.
                Logger.info("??????? SelezionaCarta NUOVA SELEZIONE CARTA: " + SeatUtils.positionName(playerGame.getBelongsTo()) + "???????");
                StateGameManager.CardGame bottom = mGame.getCardGameBySeat((byte) 2);
                Logger.info("######## SelezionaCarta carte del BOTTOM: ");
                for (byte k = 0; k < bottom.quantityCard(); k++) {
                    Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) bottom.getCards().get(k)).getSymbol() + " "
                            + SeatUtils.getSeedName(((StateGameManager.Card) bottom.getCards().get(k)).getSeed()));
                }
                StateGameManager.CardGame top = mGame.getCardGameBySeat((byte) 0);
                Logger.info("######## SelezionaCarta carte del TOP: ");
                for (byte k = 0; k < top.quantityCard(); k++) {
                    Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) top.getCards().get(k)).getSymbol() + " "
                            + SeatUtils.getSeedName(((StateGameManager.Card) top.getCards().get(k)).getSeed()));
                }
                StateGameManager.CardGame right = mGame.getCardGameBySeat((byte) 3);
                Logger.info("######## SelezionaCarta carte del RIGHT: ");
                for (byte k = 0; k < right.quantityCard(); k++) {
                    Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) right.getCards().get(k)).getSymbol() + " "
                            + SeatUtils.getSeedName(((StateGameManager.Card) right.getCards().get(k)).getSeed()));
                }
                StateGameManager.CardGame left = mGame.getCardGameBySeat((byte) 1);
                Logger.info("######## SelezionaCarta carte del LEFT: ");
                for (byte k = 0; k < left.quantityCard(); k++) {
                    Logger.info("SelezionaCarta simbolo " + (int) ((StateGameManager.Card) left.getCards().get(k)).getSymbol() + " "
                            + SeatUtils.getSeedName(((StateGameManager.Card) left.getCards().get(k)).getSeed()));
                }
                Logger.info("######## SelezionaCarta Simboli sul tavolo: ");
                for (byte k = 0; k < this.table.getCardCount(); k++) {
                    Logger.info("SelezionaCarta simbolo " + (int) this.table.getCard(k).getSymbol() + " "
                            + SeatUtils.getSeedName(this.table.getCard(k).getSeed()));
                }
                Logger.info("######## SelezionaCarta Simboli che non possiede: BOTTOM #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), playerGame.getBelongsTo())) {
                        Logger.info("SelezionaCarta simbolo " + symbol);
                    }
                }
                Logger.info("######## SelezionaCarta Simboli che non possiede: TOP #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 0)) {
                        Logger.info("SelezionaCarta simbolo " + symbol);
                    }
                }
                Logger.info("######## SelezionaCarta Simboli che non possiede: LEFT #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 1)) {
                        Logger.info("SelezionaCarta simbolo " + symbol);
                    }
                }
                Logger.info("######## SelezionaCarta Simboli che non possiede: RIGHT #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (DataMemoryForAllPlayers.getInstance().isSymbolNotHeldByPlayer(symbol, playerGame.getBelongsTo(), (byte) 3)) {
                        Logger.info("SelezionaCarta simbolo " + symbol);
                    }
                }
                Logger.info("######## SelezionaCarta Simboli che ha giocato il compagno senza prendere: "
                        + SeatUtils.positionName(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo()) + " #########");
                for (byte k = 0; k < DataMemoryForAllPlayers.getInstance()
                        .getPlayedSymbolsByPlayer(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo()).size(); k++) {
                    Logger.info("SelezionaCarta simbolo: " + DataMemoryForAllPlayers.getInstance()
                            .getPlayedSymbolsByPlayer(StateGameManager.getInstance().getCardGameOpposite(playerGame.getBelongsTo()).getBelongsTo()).get(k));
                }
                Logger.info("######## SelezionaCarta Simboli che ho giocato senza prendere: " + SeatUtils.positionName(playerGame.getBelongsTo()) + " #########");
                for (byte k = 0; k < DataMemoryForAllPlayers.getInstance().getPlayedSymbolsByPlayer(playerGame.getBelongsTo()).size(); k++) {
                    Logger.info("SelezionaCarta simbolo: " + DataMemoryForAllPlayers.getInstance().getPlayedSymbolsByPlayer(playerGame.getBelongsTo()).get(k));
                }
                Logger.info("######## SelezionaCarta CARTE SPARIGLIATE:  #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (CardHistory.getInstance().isSbaragliato(symbol)) {
                        Logger.info("Simbolo: " + symbol);
                    }
                }
                Logger.info("SelezionaCarta ######################################");
                Logger.info("######## SelezionaCarta CARTE CHE RIDUCONO LO SPARIGLIO:  #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (CardHistory.getInstance().reducesSpariglio(symbol)) {
                        Logger.info("Simbolo: " + symbol);
                    }
                }
                Logger.info("SelezionaCarta ######################################");
                Logger.info("SelezionaCarta ######## SPARIGLI:  #########");
                for (byte symbol = 1; symbol <= 10; symbol++) {
                    if (CardHistory.getInstance().isSpariglio(symbol)) {
                        Logger.info("Simbolo: " + symbol);
                    }
                }
                Logger.info("SelezionaCarta ######################################");
                // When the table sum is 1 to 10, playing that symbol is the sweep and ends the
                // inference. Any other card makes rules record that the seat lacks the sum symbol.
                // Example: on a table of 2 and 5, playing a 4 records that this seat lacks 7.
                if (this.table.getValueSum() >= 1 && this.table.getValueSum() <= 10) {
                    if (playedCard.getSymbol() == this.table.getValueSum()) {
                        if (playedCard.getSeed() != 100) {
                            rules.updateDenariNotOwned(playedCard.getSymbol(), playerGame.getBelongsTo());
                        }
                        Logger.trace("SelezionaCarta getCartaDaGiocare 0 - Scopa: " + (int) playedCard.getSymbol() + " "
                                + SeatUtils.getSeedName(playedCard.getSeed()));
                        return;
                    }
                    rules.updateSymbolNotHeldByPlayer((byte) this.table.getValueSum(), playerGame.getBelongsTo());
                }
                // Refreshes opponentCaptures and reruns analyze, so the candidate lists match the
                // table as it stands during this call.
                rules.fillSensitiveCards();
                if ((opponentCaptures = rules.getSensitiveCards()) == null) {
                    opponentCaptures = new ArrayList<>();
                }
                this.capturesTracker.analyze(playerGame, opponentCaptures);
                captureCandidates.clear();
                captureCandidates.addAll(this.capturesTracker.getCompleteCandidates());
                captureCandidates.addAll(this.capturesTracker.getPendingCandidates());
                // Mirrors the sensitive-capture step. For each complete or pending candidate
                // holding a seed-100 sensitive table card, playing its table symbol ends the
                // inference, and playing anything else records that the seat lacks that symbol.
                for (byte k = 0; k < captureCandidates.size(); k++) {
                    TileCandidate candidate = (TileCandidate) captureCandidates.get(k);
                    if (candidate != null && candidate.getCards() != null && candidate.getCards().size() != 0) {
                        boolean sensitive = false;
                        for (byte j = 0; j < candidate.getCards().size(); j++) {
                            StateGameManager.Card card = (StateGameManager.Card) candidate.getCards().get(j);
                            // Only seed-100 sensitive cards count here, unlike
                            // facilitaLAvversario, which reacts to any sensitive symbol.
                            if (card != null && card.getSeed() == 100 && opponentCaptures.contains(card.getSymbol())) {
                                sensitive = true;
                            }
                        }
                        if (sensitive) {
                            if (playedCard.getSymbol() == candidate.getTableSymbol()) {
                                if (playedCard.getSeed() != 100) {
                                    rules.updateDenariNotOwned(playedCard.getSymbol(), playerGame.getBelongsTo());
                                }
                                Logger.trace("SelezionaCarta getCartaDaGiocare 1 - Presa Carta Sensibile: " + (int) playedCard.getSymbol() + " "
                                        + SeatUtils.getSeedName(playedCard.getSeed()));
                                return;
                            }
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    }
                }
                TileCombinationAnalyzer tracker = this.capturesTracker;
                // A played card whose symbol is in getPairValues stops the inference with no
                // further records.
                if (tracker != null && tracker.getPairValues() != null && this.capturesTracker.getPairValues().contains(playedCard.getSymbol())) {
                    return;
                }
                captureCandidates.clear();
                captureCandidates.addAll(this.capturesTracker.getCompleteCandidates());
                // Mirrors the complete-candidate steps: a match ends the inference. Unlike the
                // records above, a candidate symbol is marked as not held only after
                // getCurrentSymbolCount confirms the hand has none of it.
                for (byte k = 0; k < captureCandidates.size(); k++) {
                    TileCandidate candidate = (TileCandidate) captureCandidates.get(k);
                    if (candidate != null && (!assoPigliaTutto || candidate.getTableSymbol() != 1)) {
                        if (playedCard.getSymbol() == candidate.getTableSymbol()) {
                            if (playedCard.getSeed() != 100) {
                                rules.updateDenariNotOwned(playedCard.getSymbol(), playerGame.getBelongsTo());
                            }
                            Logger.trace("SelezionaCarta getCartaDaGiocare 7 - Presa intelligente + parz. intelligente: "
                                    + playedCard.getSymbol() + " " + SeatUtils.getSeedName(playedCard.getSeed()));
                            return;
                        }
                        if (playerGame.getCurrentSymbolCount(candidate.getTableSymbol()) == 0) {
                            rules.updateSymbolNotHeldByPlayer(candidate.getTableSymbol(), playerGame.getBelongsTo());
                        }
                    }
                }
                return;
            }
            return;
        } catch (Exception e) {
            // Exceptions are only logged. Any records written before the failure stay in rules.
            Log.e("Scopone", "Exception SelezionaCarta getCartaDaGiocare CardGameBottom");
            e.printStackTrace();
        }
    }

    /**
     * Approves, by returning true, a capture that involves sensitive symbols. It returns false for
     * a null argument, a null opponentCaptures, a remaining sum unsafe for the next seat, or an
     * exception. Approval comes from the first matching rule: a single-card take by a leading team
     * at getFinalBelongsTo() 1, a sensitive captured card that meets one of the card rules below,
     * or, when no captured card is sensitive, the table-symbol rule at the end.
     */
    public final boolean prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro(TileCandidate candidate, StateGameManager.CardGame playerGame, boolean strict) {
        try {
            if (playerGame != null && candidate != null && candidate.getCards() != null) {
                // Without a sensitive list nothing is approved.
                if (opponentCaptures == null) {
                    return false;
                }
                if (!rules.isSymbolSafeFromScopa(candidate.getRemainingSum(), playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))) {
                    return false;
                }
                // Example: a leading team taking a lone table card whose symbol is in
                // opponentCaptures, at getFinalBelongsTo() 1, is approved before any card is
                // inspected.
                if (playerGame.isLeadingTeam() && candidate.getCards().size() == 1 && opponentCaptures.contains(candidate.getTableSymbol())
                        && playerGame.getFinalBelongsTo() == 1) {
                    return true;
                }
                boolean sensitiveOnTable = false;
                for (byte k = 0; k < candidate.getCards().size(); k++) {
                    StateGameManager.Card card = (StateGameManager.Card) candidate.getCards().get(k);
                    if (card != null && opponentCaptures.contains(card.getSymbol())) {
                        // Each sensitive captured card is tested in turn and the first approving
                        // rule returns true. It is approved if it has seed 100, if
                        // isDenariSymbolStillInGame is false for its symbol, or if partnerPlayer
                        // of its getPlayerSeat() is this seat. A card meeting none of these only
                        // sets sensitiveOnTable.
                        if (card.getSeed() == 100) {
                            return true;
                        }
                        if (!rules.isDenariSymbolStillInGame(card.getSymbol())) {
                            return true;
                        }
                        if (SeatUtils.partnerPlayer(card.getPlayerSeat()) == playerGame.getBelongsTo()) {
                            return true;
                        }
                        // For a card from the seat that nextPlayer maps to this one, approval also
                        // needs more than one known card of that symbol here, or memory that the
                        // previous seat lacks it.
                        if (SeatUtils.nextPlayer(card.getPlayerSeat()) == playerGame.getBelongsTo()
                                && (playerGame.getKnownSymbolCount(card.getSymbol()) > 1
                                || rules.isSymbolNotHeldByPlayer(card.getSymbol(), playerGame.getBelongsTo(), SeatUtils.previousPlayer(playerGame.getBelongsTo())))) {
                            return true;
                        }
                        sensitiveOnTable = true;
                    }
                }
                // Reached only when no captured card was sensitive. A sensitive table symbol still
                // in play and not in our possession is approved unless the team leads, holds five
                // or more cards and knows at most two of the symbol. Example: leading with six
                // cards and a known count of 2 gives false, while four cards gives true.
                if (!sensitiveOnTable && opponentCaptures.contains(candidate.getTableSymbol()) && rules.isDenariSymbolStillInGame(candidate.getTableSymbol())
                        && !rules.isSensitiveCardInOurPossession(candidate.getTableSymbol(), playerGame.getBelongsTo())) {
                    return !playerGame.isLeadingTeam() || playerGame.quantityCard() < 5 || playerGame.getKnownSymbolCount(candidate.getTableSymbol()) > 2;
                }
                // A sensitive captured card that met no rule, or a capture with no sensitive
                // symbol, is rejected.
                return false;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception SelezionaCarta prendiCartaSensibileSulTavoloDaGiocoInOtticaCartaOro");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when some subset of the table plus the dropped card triggers one of the tests
     * below, and false when none does or the table is missing or empty. A null card or a null
     * opponentCaptures gives true. Subsets are tried from largest to smallest, and only those
     * whose sum is 1 to 10 with no table card showing that symbol are tested. checkSpariglio
     * enables a final test on CardHistory's spariglio balance. Exceptions give false.
     */
    public final boolean presaSempliceDellAvversario(StateGameManager.Card card, StateGameManager.CardGame playerGame, boolean checkSpariglio) {
        try {
            StateGameManager.BoardGame board = this.table;
            if (board != null && board.getValueSum() > 0) {
                if (card == null) {
                    return true;
                }
                List captures = opponentCaptures;
                if (captures == null) {
                    return true;
                }
                // A sensitive symbol is refused outright if it has seed 100, if it is in play and
                // not held by this player, or if it is a 7 while 7 is out of play and
                // canDoPrimiera(true) holds.
                if (captures.contains(card.getSymbol()) && (card.getSeed() == 100
                        || rules.isDenariSymbolStillInGame(card.getSymbol()) && !rules.isSensitiveCardInOurPossession(card.getSymbol(), playerGame.getBelongsTo())
                        || card.getSymbol() == 7 && !rules.isDenariSymbolStillInGame(card.getSymbol()) && rules.canDoPrimiera(true))) {
                    Logger.info("SelezionaCarta presaSempliceDellAvversario 1 return true");
                    return true;
                }
                // table cards plus the card to drop
                List cards = new ArrayList<>();
                // Subsets are drawn from the table plus the dropped card, so subsets that leave
                // out the dropped card are tested too. Example: table 2 and 4 with a dropped 3
                // yields {2,4,3} summing to 9, the pairs summing to 6, 5 and 7, and the single
                // cards.
                cards.addAll(this.table.getCards());
                cards.add(card);
                for (byte size = (byte) cards.size(); size > 0; size--) {
                    List combos;
                    // Size 1 subsets are built by hand. Larger sizes come from combinations, and a
                    // null result skips that size.
                    if (size == 1) {
                        combos = new ArrayList<>();
                        for (byte k = 0; k < cards.size(); k++) {
                            List single = new ArrayList<>();
                            single.add((StateGameManager.Card) cards.get(k));
                            combos.add(single);
                        }
                    } else {
                        combos = combinations.combinations(size, cards);
                    }
                    if (combos != null) {
                        for (byte k = 0; k < combos.size(); k++) {
                            List combo = (List) combos.get(k);
                            if (combo != null) {
                                // Kept as a boxed Byte so contains and hasSymbol get the same type
                                // as the stored symbols.
                                Byte sum = (byte) 0;
                                boolean ownSette = false;
                                boolean hasSette = false;
                                for (byte j = 0; j < combo.size(); j++) {
                                    StateGameManager.Card comboCard = (StateGameManager.Card) combo.get(j);
                                    if (comboCard != null) {
                                        sum = (byte) (sum.byteValue() + comboCard.getSymbol());
                                        if (!ownSette && comboCard.getSymbol() == 7 && comboCard.getPlayerSeat() == SeatUtils.previousPlayer(playerGame.getBelongsTo())) {
                                            ownSette = true;
                                        }
                                        // hasSette marks any 7 in the subset, whoever placed it.
                                        if (comboCard.getSymbol() == 7) {
                                            hasSette = true;
                                        }
                                    }
                                }
                                Logger.info("SelezionaCarta presaSempliceDellAvversario sommaSimboliDellaPresa: " + sum);
                                // Only sums of 1 to 10 that no table card already shows go on to
                                // the tests.
                                if (sum.byteValue() > 0 && sum.byteValue() <= 10 && !this.table.hasSymbol(sum)) {
                                    // This returns true when the sum is sensitive and in play and
                                    // getCardGame(100, sum) finds nothing in this
                                    // hand.
                                    if (opponentCaptures.contains(sum) && rules.isDenariSymbolStillInGame(sum) && playerGame.getCardGame((byte) 100, sum) == null) {
                                        Logger.info("SelezionaCarta presaSempliceDellAvversario 2 return true");
                                        return true;
                                    }
                                    // A 7 in the subset together with more than two known 7s, per
                                    // getKnownSymbolCount, returns true.
                                    if (hasSette && playerGame.getKnownSymbolCount((byte) 7) > 2) {
                                        Logger.info("SelezionaCarta presaSempliceDellAvversario 3 return true");
                                        return true;
                                    }
                                    // The checks below run only when the next seat is not known to
                                    // lack the sum and the leftover, table plus dropped card minus
                                    // the subset, is safe for the previous seat. Example: table 2
                                    // and 4, dropped 3 and a subset summing to 7 leave 9 - 7 = 2.
                                    if (!rules.isSymbolNotHeldByPlayer(sum, playerGame.getBelongsTo(), SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                            && rules.isSymbolSafeFromScopa((byte) (this.table.getValueSum() + card.getSymbol() - sum.byteValue()), playerGame.getBelongsTo(),
                                            SeatUtils.previousPlayer(playerGame.getBelongsTo()))) {
                                        Logger.info("SelezionaCarta presaSempliceDellAvversario nel check");
                                        if (opponentCaptures.contains(sum)) {
                                            // A sensitive sum returns true when it is still in
                                            // play, not first played without taking by the next
                                            // seat and not in our possession. It also returns true
                                            // when a 7 is involved, the sum is out of play and
                                            // canDoPrimiera(true) holds. A non-sensitive sum with
                                            // a 7 in the subset needs only canDoPrimiera(true).
                                            if (rules.isDenariSymbolStillInGame(sum) && !rules.isSymbolFirstPlayedWithoutTake(sum, SeatUtils.nextPlayer(playerGame.getBelongsTo()))
                                                    && !rules.isSensitiveCardInOurPossession(sum, playerGame.getBelongsTo())
                                                    || (sum.byteValue() == 7 || hasSette) && !rules.isDenariSymbolStillInGame(sum) && rules.canDoPrimiera(true)) {
                                                Logger.info("SelezionaCarta presaSempliceDellAvversario 4 return true");
                                                return true;
                                            }
                                        } else if (hasSette && rules.canDoPrimiera(true)) {
                                            Logger.info("SelezionaCarta presaSempliceDellAvversario 5 return true");
                                            return true;
                                        }
                                        // With checkSpariglio on and a non-sensitive sum, the
                                        // subset's spariglio balance decides. A leading team
                                        // rejects a positive balance and a trailing team a
                                        // negative one, and a zero balance never triggers.
                                        if (checkSpariglio && !opponentCaptures.contains(sum)) {
                                            int balance = CardHistory.getInstance().getSpariglioBalance(sum, combo);
                                            // Example: a balance of 2 returns true for a leading
                                            // team and passes for a trailing one, and a balance of
                                            // -1 does the reverse.
                                            if (playerGame.isLeadingTeam() && balance > 0 || !playerGame.isLeadingTeam() && balance < 0) {
                                                Logger.info("SelezionaCarta presaSempliceDellAvversario 6 return true");
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // No subset triggered a test, or the table was missing or empty.
            return false;
        } catch (Exception e) {
            Log.e("Scopone", "Exception SelezionaCarta presaSempliceDellAvversario");
            e.printStackTrace();
            return false;
        }
    }
}
