/*
 * Orders a Scopone player's cards by how suitable each is to play, as a shared singleton
 * Comparator used through compare. setPlayer must run first: it stores the player, the symbols
 * exposed by the opposite seat, this player's played symbols and the special ranks, and takes the
 * board game once. Until board, match and both lists are set, every comparison returns 0.
 * compareCards puts null cards and special cards after the others, then ranks the rest by scopa
 * safety, partner exposure, remaining count, base cards, captured symbols, primiera and symbol. A
 * negative result places the first card earlier, and every comparison overwrites the public
 * scratch fields.
 */
package unnamed;

import android.util.Log;

import java.util.Comparator;
import java.util.List;

public class CardPlayComparator implements Comparator {

    /**
     * Created lazily by getInstance, so every caller shares one comparator and its scratch state.
     */
    public static CardPlayComparator instance;

    public DataMemoryForAllPlayers rules = DataMemoryForAllPlayers.getInstance();
    public StateGameManager game = StateGameManager.getInstance(); // riferimento al gioco in corso
    public TileCombinationAnalyzer prefs = TileCombinationAnalyzer.getInstance();

    /**
     * Filled by setPlayer; compareCards only checks it for null before comparing.
     */
    public List teamCards; // simboli esposti dal giocatore opposto
    public List mainCards; // simboli giocati dal giocatore che utilizza questo comparator
    /**
     * Taken from getBoardGame the first time setPlayer runs; its value sum is the table total used
     * by the same-symbol and scopa-safety checks.
     */
    public StateGameManager.BoardGame match = null; // riferimento al match dinamico
    public StateGameManager.CardGame board = null; // giocatore che utilizza questo comparator
    /**
     * Here a card counts as special only if its seed is 100 and its symbol is in this list; the
     * different-symbol rules further down check list membership alone.
     */
    public List specialRanks; // Lista delle carte da trattare come special

    // stato intermedio delle comparazioni
    public boolean needsSetup = false; // impostato da setPlayer
    /**
     * Scratch results of the current comparison, with suffix 1 for the first card and 2 for the
     * second; each call overwrites them.
     */
    public boolean isSafe1 = false;
    public boolean isSafe2;
    /**
     * The number of cards of that symbol: the current count if this player has already played the
     * symbol and the partner has not exposed it, otherwise the initial count.
     */
    public byte priority1;
    public byte priority2;

    public boolean isSpecial1;
    public boolean isSpecial2;
    public boolean hasBase1;
    public boolean hasBase2;
    public boolean isCaptured1;
    public boolean isCaptured2;
    public StateGameManager.Card base1;
    public StateGameManager.Card base2;

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized CardPlayComparator getInstance(){
        if(instance == null)
            instance = new CardPlayComparator();

        return instance;
    }


    public int compareCards(StateGameManager.Card pCard1, StateGameManager.Card pCard2) {
        try {
            // Returns 0 rather than throwing, so a sort run before setPlayer leaves the list in
            // its current order.
            if (match == null || board == null || teamCards == null || mainCards == null)
                return 0; // comparator non ancora inizializzato



            // The flag is only cleared here and has no effect on the result.
            if (needsSetup) {
                needsSetup = false;
            }


            // COMPARAZIONI DI TIPO GENERALE
            if (pCard1 == null && pCard2 == null)
                return 0;
            else if (pCard1 == null)
                return 1;
            else if (pCard2 == null)
                return -1;


            // SE LE CARTE SONO ENTRAMBE SPECIAL -> TRA DI LORO ORDINA PER VALORE
            if ((pCard1.getSeed() == 100 && specialRanks.contains(pCard1.getSymbol())) && (pCard2.getSeed() == 100 && specialRanks.contains(pCard2.getSymbol()))) {
                // With both cards special, a 7 goes last, then a 10, then lower current value
                // first; for example, specials 3 and 10 put 3 first. The next branch sends a lone
                // special first card after the other card. The branch after that is reached only
                // when the second card is not special. A special second card against a non-special
                // first card falls to the final return -1.
                if (pCard1.getSymbol() == 7)
                    return 1;
                else if (pCard2.getSymbol() == 7)
                    return -1;
                else if (pCard1.getSymbol() == 10)
                    return 1;
                else if (pCard2.getSymbol() == 10)
                    return -1;
                else if (pCard1.getCurrentValue() > pCard2.getCurrentValue())
                    return 1;
                else if (pCard1.getCurrentValue() < pCard2.getCurrentValue())
                    return -1;
                else
                    return 0;

            } else if ((pCard1.getSeed() == 100 && specialRanks.contains(pCard1.getSymbol())) && (pCard2.getSeed() != 100 || !specialRanks.contains(pCard2.getSymbol()))) {
                // SE LA PRIMA E' SPECIAL e la seconda NO -> VA DOPO LA PRIMA
                return 1;

            } else if ((pCard1.getSeed() == 100 && specialRanks.contains(pCard1.getSymbol())) || pCard2.getSeed() != 100 || !specialRanks.contains(pCard2.getSymbol())) {
                // NESSUNA DELLE DUE E' SPECIAL
                // prima controllo se hanno stesso valore
                if (pCard1.getSymbol() == pCard2.getSymbol()) {
                    // SE IL SIMBOLO HA 4 CARTE INIZIALI, NON E' SPECIAL e la somma del banco e' zero
                    // ordino al contrario per valore
                    if (board.getInitialSymbolCount(pCard1.getSymbol()) == 4 && !specialRanks.contains(pCard1.getSymbol()) && match != null && match.getValueSum() == 0) {
                        // When the symbol started with 4 cards, is not special and the table sum
                        // is 0, higher value goes first; for example, current values 5 and 3 put 5
                        // first.
                        if (pCard1.getCurrentValue() > pCard2.getCurrentValue())
                            return -1;
                        else if (pCard1.getCurrentValue() < pCard2.getCurrentValue())
                            return 1;
                        else
                            return 0;
                    }

                    // Otherwise, same-symbol cards are ordered by ascending current value.
                    if (pCard1.getCurrentValue() > pCard2.getCurrentValue())
                        return 1;
                    else if (pCard1.getCurrentValue() < pCard2.getCurrentValue())
                        return -1;
                    else
                        return 0;


                } else {

                    // SE LE CARTE SONO DI VALORE DIVERSO E NESSUNA DELLE DUE E' SPECIAL

                    // 1) controllo se il simbolo sommato al banco e' al sicuro dalla scopa
                    isSafe1 = rules.isSymbolSafeFromScopa((byte)(pCard1.getSymbol()+match.getValueSum()), board.getSeat(), SeatUtils.nextPlayer(board.getSeat()));
                    // Symbol plus table sum is cast to byte, e.g. symbol 7 with sum 5 checks 12.
                    // isSafe1 holds card 1's result and isSafe2 holds card 2's. A card
                    // whose sum is safe from scopa goes first.
                    isSafe2 = rules.isSymbolSafeFromScopa((byte)(pCard2.getSymbol()+match.getValueSum()), board.getSeat(), SeatUtils.nextPlayer(board.getSeat()));
                    // A card whose sum is safe goes first; if both or neither are safe, the checks
                    // continue.
                    if ((isSafe1) && (!isSafe2))
                        return -1;
                    else if ((!isSafe1) && (isSafe2))
                        return 1;

                    // controllo se il simbolo e' gia' esposto dalla squadra
                    boolean isExposed1 = (rules.isSymbolExposed(pCard1.getSymbol(), SeatUtils.partnerPlayer(board.getSeat())));
                    // A symbol the partner has already exposed goes before one the partner has
                    // not.
                    boolean isExposed2 = (rules.isSymbolExposed(pCard2.getSymbol(), SeatUtils.partnerPlayer(board.getSeat())));
                    if ((isExposed1) && (!isExposed2))
                        return -1;
                    else if ((!isExposed1) && (isExposed2))
                        return 1;


                    // 2) RECUPERO INFO SULLE CARTE
                    boolean wasPlayedByMe1 = rules.isSymbolPlayedOnTable(pCard1.getSymbol(), board.getSeat());
                    boolean wasPlayedByMe2 = rules.isSymbolPlayedOnTable(pCard2.getSymbol(), board.getSeat());
                    // For example, a symbol with 2 initial cards, already played by this player,
                    // not exposed and with 1 card left gets priority 1 rather than 2.
                    if ((wasPlayedByMe1) && (!isExposed1))
                        priority1 = board.getCurrentSymbolCount(pCard1.getSymbol());
                    else priority1 = board.getInitialSymbolCount(pCard1.getSymbol());

                    if ((wasPlayedByMe2) && (!isExposed2))
                        priority2 = board.getCurrentSymbolCount(pCard2.getSymbol());
                    else priority2 = board.getInitialSymbolCount(pCard2.getSymbol());

                    isSpecial1 = specialRanks.contains(pCard1.getSymbol());
                    isSpecial2 = specialRanks.contains(pCard2.getSymbol());

                    base1 = board.findCardBySymbol(pCard1.getSymbol(), true);
                    base2 = board.findCardBySymbol(pCard2.getSymbol(), true);
                    // A found card counts as a base only if its seed is 100.
                    hasBase1 = (base1 != null && base1.getSeed() == 100);
                    hasBase2 = (base2 != null && base2.getSeed() == 100);


                    // un 7 con carta base e piu' di una carta iniziale non conta come special
                    if (pCard1.getSymbol() == 7 && hasBase1 && board.getInitialSymbolCount(pCard1.getSymbol()) > 1)
                        isSpecial1 = false;
                    // Clearing isSpecial lets such a 7 skip the special-7 rules below.
                    if (pCard2.getSymbol() == 7 && hasBase2 && board.getInitialSymbolCount(pCard2.getSymbol()) > 1)
                        isSpecial2 = false;

                    // Captured state comes from the CardHistory singleton by symbol only.
                    isCaptured1 = CardHistory.getInstance().isCaptured(pCard1.getSymbol());
                    isCaptured2 = CardHistory.getInstance().isCaptured(pCard2.getSymbol());


                    // Equal priorities of 4 or 1 are settled here; other equal priorities, such as
                    // 2 or 3, fall through to the shared rules after this block.
                    if (priority1 == priority2) {
                        // SE HANNO PRIORITA' UGUALE
                        if (priority1 == 4) {
                            // For an opponent the higher symbol goes first, otherwise the lower;
                            // for example, 8 against 3 puts 8 first for an opponent and 3 first
                            // for this player.
                            if (pCard1.getSymbol() > pCard2.getSymbol())
                                return (board.isOpponent()) ? -1 : +1;
                            else
                                return (!board.isOpponent()) ? -1 : +1;

                        } else if (priority1 == 1) {
                            // With one card left of each symbol, a special card goes after a
                            // non-special one.
                            if (isSpecial1 && !isSpecial2)
                                return +1;
                            else if (!isSpecial1 && isSpecial2)
                                return -1;

                            else if (isSpecial1 && isSpecial2) {
                                // prima il 7, poi il 10, poi per simbolo
                                if (pCard1.getSymbol() == 7)
                                    return 1;
                                else if (pCard2.getSymbol() == 7)
                                    return -1;
                                else if (pCard1.getSymbol() == 10)
                                    return 1;
                                else if (pCard2.getSymbol() == 10)
                                    return -1;

                                // When both specials are neither 7 nor 10, they are ordered by
                                // symbol with the same opponent-dependent direction.
                                if (pCard1.getSymbol() > pCard2.getSymbol())
                                    return (board.isOpponent()) ? -1 : +1;
                                else
                                    return (!board.isOpponent()) ? -1 : +1;

                            } else {
                                // differenzio in base alla presenza di una carta base
                                if (hasBase1 && !hasBase2)
                                    return +1;
                                else if (!hasBase1 && hasBase2)
                                    return -1;

                                // 6) DIFFERENZIO IN BASE AI SIMBOLI GIA' CATTURATI
                                if (isCaptured1 && !isCaptured2)
                                    return (!board.isOpponent()) ? -1 : +1;
                                else if (!isCaptured1 && isCaptured2)
                                    return (board.isOpponent()) ? -1 : +1;

                                else if (isCaptured1 && isCaptured2) {
                                    // When both symbols are captured, a non-opponent puts the
                                    // lower symbol first; an opponent falls through to the
                                    // primiera and symbol rules.
                                    if (!board.isOpponent())
                                        return (pCard1.getSymbol() < pCard2.getSymbol()) ? -1 : +1;
                                }

                                // 6.5) ORA CONSIDERO LA PRIMIERA
                                if (rules.canDoPrimiera(true) && (pCard1.getSymbol() == 7 || pCard2.getSymbol() == 7)) {
                                    // If primiera is possible, a 7 goes after the other card. The
                                    // two symbols differ here, so at most one card is a 7.
                                    return (pCard1.getSymbol() == 7 && pCard2.getSymbol() != 7) ? +1 : -1;
                                } else if (rules.canDoPrimiera(true) && (pCard1.getSymbol() == 6 || pCard2.getSymbol() == 6)) {
                                    // The 6 is checked only when neither card is a 7, and it
                                    // likewise goes after the other card.
                                    return (pCard1.getSymbol() == 6 && pCard2.getSymbol() != 6) ? +1 : -1;
                                }

                                // 8) ALTRIMENTI ORDINO PER SIMBOLO
                                if (pCard1.getSymbol() > pCard2.getSymbol())
                                    return (board.isOpponent()) ? -1 : +1;
                                else
                                    return (!board.isOpponent()) ? -1 : +1;
                            }

                        }
                    } else {
                        // SE LE CARTE HANNO PRIORITA' DIVERSA

                        if (priority1 == 4) {
                            // A symbol with all 4 cards still counted goes first.
                            return -1;
                        } else if (priority2 == 4) {
                            return 1;

                        } else if (pCard1.getSymbol() == 7 && isSpecial1) {
                            // A special 7 goes last whatever the other card's priority.
                            return 1;
                        } else if (pCard2.getSymbol() == 7 && isSpecial2)
                            return -1;

                        else if (priority1 == 1) {
                            // A symbol with a single card counted goes after the other card.
                            return 1;
                        } else if (priority2 == 1)
                            return -1;
                    }


                    // These tail rules settle both unequal priorities left open above and equal
                    // priorities other than 1 and 4.
                    if (pCard1.getSymbol() == 7 && isSpecial1)
                        return 1;

                    else if (pCard2.getSymbol() == 7 && isSpecial2)
                        return -1;

                    // special senza carta base contro carta non special
                    if (isSpecial1 && !hasBase1 && !isSpecial2)
                        return +1;

                    else if (isSpecial2 && !hasBase2 && !isSpecial1)
                        return -1;


                    // 6) DIFFERENZIO IN BASE AI SIMBOLI GIA' CATTURATI
                    if (isCaptured1 && !isCaptured2)
                        return (!board.isOpponent()) ? -1 : +1;
                    else if (!isCaptured1 && isCaptured2)
                        return (board.isOpponent()) ? -1 : +1;

                    else if (isCaptured1 && isCaptured2) {
                        // Only a non-opponent orders two captured symbols by symbol here; an
                        // opponent continues to the primiera check.
                        if (!board.isOpponent()) {
                            // For example, 2 and 9 both captured put 2 first.
                            return (pCard1.getSymbol() < pCard2.getSymbol()) ? -1 : +1;
                        }
                    }


                    // 6.5) ORA CONSIDERO LA PRIMIERA
                    if (rules.canDoPrimiera(true) && (pCard1.getSymbol() == 7 || pCard2.getSymbol() == 7)) {
                        // Same primiera rule as in the priority-1 case: a 7 goes after, and
                        // otherwise a 6 goes after.
                        return (pCard1.getSymbol() == 7 && pCard2.getSymbol() != 7) ? +1 : -1;
                    } else if (rules.canDoPrimiera(true) && (pCard1.getSymbol() == 6 || pCard2.getSymbol() == 6)) {
                        return (pCard1.getSymbol() == 6 && pCard2.getSymbol() != 6) ? +1 : -1;
                    }

                    // 8) ALTRIMENTI ORDINO PER SIMBOLO
                    return ((board.isOpponent()) ? pCard1.getSymbol() > pCard2.getSymbol() : pCard1.getSymbol() <= pCard2.getSymbol()) ? -1 : +1;
                }
            }
            // la seconda e' special e la prima no
            return -1;

        }catch(Exception ex){
            // Any runtime failure, such as a null specialRanks, is logged and the pair is reported
            // as equal through the return 0 below.
            Log.e("Scopone","Exception CalaCartaSenzaPrendereComparator compare");
            ex.printStackTrace();
        }

        return 0;
    }



    /**
     * Must be called before sorting; it replaces the player, both symbol lists and the special
     * ranks each time it is called.
     */
    public void setPlayer(StateGameManager.CardGame pSurrogateCardGame, List pSpecialRanks) {
        try {
            board = pSurrogateCardGame;
            // Exposed symbols are looked up for the player sitting opposite this player's seat.
            teamCards = rules.getExposedSymbolsByPlayer(game.getCardGameOpposite(board.getSeat()).getSeat());
            mainCards = rules.getPlayedSymbolsByPlayer(board.getSeat());
            needsSetup = true;
            specialRanks = pSpecialRanks;
            // Later calls keep the board game taken on the first call.
            if(match==null)
                match = game.getBoardGame();
        }catch(Exception ex){
            // If the player is null or a lookup fails, the failure is only logged, and fields
            // assigned before the failure keep their new values.
            Log.e("Scopone","Exception CalaCartaSenzaPrendereComparator setPlayer");
            ex.printStackTrace();
        }
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        // Casting here, outside compareCards' try block, means a non-Card element throws
        // ClassCastException to the sort instead of comparing as 0.
        StateGameManager.Card leftValue = (StateGameManager.Card) lhs;
        StateGameManager.Card rightValue = (StateGameManager.Card) rhs;

        return compareCards(leftValue, rightValue);
    }

}
