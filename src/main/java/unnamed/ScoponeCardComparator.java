/*
 * Singleton Comparator that ranks cards for one Scopone player choosing a card to lay down. A
 * positive result means a ranks above b. setPlayer must run first to bind the player, the
 * played-symbol lists and the board. Until then compare answers 0 for every pair. compareCards
 * runs a cascade of tie-breakers, and the first one that separates the cards decides. The order
 * is: seed-100 preferred cards, equal symbols, safety from scopa, partner and own-seat plays,
 * opponent plays, initial symbol counts, captured history, primiera and symbol order. Intermediate
 * results go in instance fields that each call overwrites.
 */
package unnamed;

import android.util.Log;

import java.util.Comparator;
import java.util.List;

public class ScoponeCardComparator implements Comparator {
    /**
     * setPlayer fills playerCards from the opposite seat's played symbols and teamCards from the
     * player's own seat. preferredCards comes from setPlayer's caller.
     */
    public List<Byte> playerCards, teamCards, preferredCards;
    public DataMemoryForAllPlayers rules;
    public StateGameManager table;
    public StateGameManager.CardGame player;
    public StateGameManager.BoardGame roundInfo;
    public boolean needsReset;
    /**
     * Scratch results of the latest compareCards call. They are overwritten on each comparison and
     * carry no meaning between calls.
     */
    public boolean firstHasPoints, secondHasPoints;
    public boolean firstIsSafe, secondIsSafe;
    public boolean firstIsPreferred, secondIsPreferred;
    public boolean firstPlayedByPartner, secondPlayedByPartner;
    public boolean firstPlayedByOpponents, secondPlayedByOpponents;
    public boolean firstCaptured, secondCaptured;
    public StateGameManager.Card firstPlayed, secondPlayed;
    public byte firstValue, secondValue;
    public boolean firstPlayedByNext, secondPlayedByNext;
    static public ScoponeCardComparator instance = null;

    /**
     * Synchronized, so concurrent first calls create only one shared instance.
     */
    static public synchronized ScoponeCardComparator getInstance() {
        if (instance == null) instance = new ScoponeCardComparator();
        return instance;
    }

    @Override
    public int compare(Object a, Object b) {
        // The casts sit outside compareCards's try, so a non-Card argument throws
        // ClassCastException to the caller instead of returning 0.
        return compareCards(((StateGameManager.Card) a), ((StateGameManager.Card) b));
    }

    public int compareCards(StateGameManager.Card a, StateGameManager.Card b) {
        try {
            // Until setPlayer has bound the player and both lists, every pair is equal, so a
            // stable sort such as List.sort leaves the order as it was.
            if ((roundInfo == null) || (player == null) || (playerCards == null) || (teamCards == null))
                return 0;
            else {
                if (needsReset) {
                    needsReset = false;
                }

            }
            // Null cards rank below any card: null against a card gives 1 for a, and two nulls
            // give 0.
            if ((a == null) && (b == null))
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;
            else if ((a.getSeed() == 100) &&
                    (preferredCards.contains(a.getSymbol())) &&
                    (b.getSeed() == 100) &&
                    (preferredCards.contains(b.getSymbol()))
            ) {
                if (a.getSymbol() == 7)
                    return 1;
                else if (b.getSymbol() == 7)
                    return -1;
                else if (a.getSymbol() == 10)
                    return 1;
                else if (b.getSymbol() == 10)
                    return -1;
                else if (a.getCurrentValue() > b.getCurrentValue())
                    return 1;
                else if (a.getCurrentValue() < b.getCurrentValue())
                    return -1;
                else
                    return 0;
            } else if ((a.getSeed() == 100) &&
                    (preferredCards.contains(a.getSymbol())) &&
                    (b.getSeed() != 100 ||
                            (!preferredCards.contains(b.getSymbol())))
            ) {
                return 1;
            } else if ((a.getSeed() != 100 ||
                    (!preferredCards.contains(a.getSymbol()))) &&
                    (b.getSeed() == 100) &&
                    (preferredCards.contains(b.getSymbol()))
            ) {
                return -1;
            } else if (a.getSymbol() == b.getSymbol()) {
                if ((player.getInitialSymbolCount(a.getSymbol()) == 4) && (!preferredCards.contains(a.getSymbol())) &&
                        (roundInfo != null) && (roundInfo.getValueSum() == 0)) {
                    if (a.getCurrentValue() > b.getCurrentValue())
                        return -1;
                    else if (a.getCurrentValue() < b.getCurrentValue())
                        return 1;
                    else
                        return 0;
                } else if (a.getCurrentValue() > b.getCurrentValue())
                    return 1;
                else if (a.getCurrentValue() < b.getCurrentValue())
                    return -1;
                else
                    return 0;
            } else {
                // The safety test adds the board's value sum to the symbol and casts to byte, so
                // symbol 3 on a board summing to 4 is checked as 7. A card safe from scopa returns
                // -1 against an unsafe one.
                firstIsSafe = rules.isSymbolSafeFromScopa((byte) (a.getSymbol() + roundInfo.getValueSum()), player.getSeat(), SeatUtils.nextPlayer(player.getSeat()));
                secondIsSafe = rules.isSymbolSafeFromScopa((byte) (b.getSymbol() + roundInfo.getValueSum()), player.getSeat(), SeatUtils.nextPlayer(player.getSeat()));
                if (firstIsSafe && (!secondIsSafe)) {
                    return -1;
                } else if ((!firstIsSafe) && secondIsSafe) {
                    return 1;
                } else if ((!firstIsSafe) && (!secondIsSafe) && (roundInfo.getValueSum() > 0)) {
                    firstPlayedByPartner = rules.isSymbolPlayedOnTable((byte) (a.getSymbol() + roundInfo.getValueSum()), table.getCardGameOpposite(player.getSeat()).getSeat());
                    secondPlayedByPartner = rules.isSymbolPlayedOnTable((byte) (b.getSymbol() + roundInfo.getValueSum()), table.getCardGameOpposite(player.getSeat()).getSeat());
                    if (firstPlayedByPartner && (!secondPlayedByPartner)) {
                        return -1;
                    } else if ((!firstPlayedByPartner) && secondPlayedByPartner) {
                        return 1;
                    } else {
                        firstPlayedByNext = rules.isSymbolPlayedOnTable((byte) (a.getSymbol() + roundInfo.getValueSum()), table.getNextCardGame(player.getSeat()).getSeat());
                        secondPlayedByNext = rules.isSymbolPlayedOnTable((byte) (b.getSymbol() + roundInfo.getValueSum()), table.getNextCardGame(player.getSeat()).getSeat());
                        if (firstPlayedByNext && (!secondPlayedByNext)) {
                            return 1;
                        } else if ((!firstPlayedByNext) && secondPlayedByNext) {
                            return -1;
                        }
                    }
                }
                // Reached when the summed tests do not decide, including when they tie. From here
                // the bare symbol is tested against the opposite seat.
                firstPlayedByPartner = rules.isSymbolPlayedOnTable(a.getSymbol(), table.getCardGameOpposite(player.getSeat()).getSeat());
                secondPlayedByPartner = rules.isSymbolPlayedOnTable(b.getSymbol(), table.getCardGameOpposite(player.getSeat()).getSeat());
                if (firstPlayedByPartner && (!secondPlayedByPartner)) {
                    return -1;
                } else if ((!firstPlayedByPartner) && secondPlayedByPartner) {
                    return 1;
                } else if (playerCards.contains(a.getSymbol()) && (!playerCards.contains(b.getSymbol()))) {
                    return -1;
                } else if ((!playerCards.contains(a.getSymbol())) && playerCards.contains(b.getSymbol())) {
                    return 1;
                } else if (teamCards.contains(a.getSymbol()) && teamCards.contains(b.getSymbol())) {
                    if (playerCards.contains(a.getSymbol()) && (!playerCards.contains(b.getSymbol()))) {
                        return -1;
                    } else if ((!playerCards.contains(a.getSymbol())) && playerCards.contains(b.getSymbol())) {
                        return 1;
                    }
                } else if (teamCards.contains(a.getSymbol()) && (!teamCards.contains(b.getSymbol()))) {
                    if (playerCards.contains(a.getSymbol()))
                        return -1;
                    else
                        return 1;
                } else if ((!teamCards.contains(a.getSymbol())) && teamCards.contains(b.getSymbol())) {
                    if (playerCards.contains(b.getSymbol()))
                        return 1;
                    else
                        return -1;
                }
                // Opponents are seats 1 and 3 when the player sits at 0 or 2, otherwise seats 2
                // and 0. The flag needs the symbol still counted in circulation for this seat and
                // played by either opponent seat. A card opponents played ranks higher.
                firstPlayedByOpponents = (rules.getSymbolsInCirculation(a.getSymbol(), player.getSeat()) != 0) && (
                        (rules.isSymbolPlayedOnTable(a.getSymbol(), player.getSeat() != 2 && player.getSeat() != 0 ? (byte) 2 : (byte) 1)) ||
                                (rules.isSymbolPlayedOnTable(a.getSymbol(), player.getSeat() != 2 && player.getSeat() != 0 ? (byte) 0 : (byte) 3))
                );
                secondPlayedByOpponents = (rules.getSymbolsInCirculation(b.getSymbol(), player.getSeat()) != 0) && (
                        (rules.isSymbolPlayedOnTable(b.getSymbol(), player.getSeat() != 2 && player.getSeat() != 0 ? (byte) 2 : (byte) 1)) ||
                                (rules.isSymbolPlayedOnTable(b.getSymbol(), player.getSeat() != 2 && player.getSeat() != 0 ? (byte) 0 : (byte) 3))
                );
                if (firstPlayedByOpponents && (!secondPlayedByOpponents)) {
                    return 1;
                } else if ((!firstPlayedByOpponents) && secondPlayedByOpponents) {
                    return -1;
                } else {
                    // Compares how many cards of each symbol player.getInitialSymbolCount reports,
                    // and whether preferredCards contains the symbol.
                    firstValue = player.getInitialSymbolCount(a.getSymbol());
                    secondValue = player.getInitialSymbolCount(b.getSymbol());
                    firstIsPreferred = preferredCards.contains(a.getSymbol());
                    secondIsPreferred = preferredCards.contains(b.getSymbol());
                    firstPlayed = player.findCardBySymbol(a.getSymbol(), true);
                    secondPlayed = player.findCardBySymbol(b.getSymbol(), true);
                    // Points means the card findCardBySymbol returns for the symbol exists and has
                    // seed 100.
                    firstHasPoints = (firstPlayed != null) && (firstPlayed.getSeed() == 100);
                    secondHasPoints = (secondPlayed != null) && (secondPlayed.getSeed() == 100);
                    // A 7 loses its preferred flag when its seed-100 card is found and the initial
                    // count is above 1. For example, a count of 2 clears firstIsPreferred.
                    if ((a.getSymbol() == 7) && firstHasPoints) {
                        if (player.getInitialSymbolCount(a.getSymbol()) > 1)
                            firstIsPreferred = false;
                    }
                    if ((b.getSymbol() == 7) && secondHasPoints) {
                        if (player.getInitialSymbolCount(b.getSymbol()) > 1)
                            secondIsPreferred = false;
                    }
                    firstCaptured = CardHistory.getInstance().isCaptured(a.getSymbol());
                    secondCaptured = CardHistory.getInstance().isCaptured(b.getSymbol());
                    // Only counts of 4 or 1 are settled inside this branch. Equal counts of 2 or 3
                    // fall through to the shared rules below.
                    if (firstValue == secondValue) {
                        if (firstValue == 4) {
                            if (a.getSymbol() > b.getSymbol()) {
                                // With a count of 4, a non-opponent ranks the higher symbol higher
                                // and an opponent the lower one. Equal symbols never yield 0 here.
                                return (player.isOpponent()) ? -1 : 1;
                            } else {
                                return (!player.isOpponent()) ? -1 : 1;
                            }
                        } else if (firstValue == 1) {
                            // With a count of 1, a preferred card ranks higher. Two preferred
                            // cards order as 7, then 10, then symbol by the opponent flag.
                            if (firstIsPreferred && (!secondIsPreferred)) {
                                return 1;
                            } else if ((!firstIsPreferred) && secondIsPreferred) {
                                return -1;
                            } else if (firstIsPreferred && secondIsPreferred) {
                                if (a.getSymbol() == 7) {
                                    return 1;
                                } else if (b.getSymbol() == 7) {
                                    return -1;
                                } else if (a.getSymbol() == 10) {
                                    return 1;
                                } else if (b.getSymbol() == 10) {
                                    return -1;
                                } else if (a.getSymbol() > b.getSymbol()) {
                                    return (player.isOpponent()) ? -1 : 1;
                                } else {
                                    return (!player.isOpponent()) ? -1 : 1;
                                }
                            } else {
                                // Next, the card with points ranks higher. Then a captured symbol
                                // ranks lower for a non-opponent and higher for an opponent.
                                if (firstHasPoints && (!secondHasPoints)) {
                                    return 1;
                                } else if ((!firstHasPoints) && secondHasPoints) {
                                    return -1;
                                } else {
                                    if (firstCaptured && (!secondCaptured)) {
                                        return (!player.isOpponent()) ? -1 : 1;
                                    } else if ((!firstCaptured) && secondCaptured) {
                                        return (player.isOpponent()) ? -1 : 1;
                                    } else if (firstCaptured && secondCaptured && (!player.isOpponent())) {
                                        // Only a non-opponent orders two captured symbols here, by
                                        // ascending symbol. An opponent goes on to the next
                                        // branch.
                                        return (a.getSymbol() < b.getSymbol()) ? -1 : 1;
                                    } else {
                                        // If canDoPrimiera(true) holds, a 7 outranks any non-7 and
                                        // then a 6 outranks any non-6. Two 7s or two 6s return -1
                                        // in both orders.
                                        if (rules.canDoPrimiera(true) &&
                                                ((a.getSymbol() == 7) || (b.getSymbol() == 7))
                                        ) {
                                            return ((a.getSymbol() == 7) && (b.getSymbol() != 7)) ? 1 : -1;
                                        } else
                                        if (rules.canDoPrimiera(true) && (
                                                (a.getSymbol() == 6) ||
                                                        (b.getSymbol() == 6)
                                        )
                                        ) {
                                            return ((a.getSymbol() == 6) && (b.getSymbol() != 6)) ? 1 : -1;
                                        }
                                        return (a.getSymbol() > b.getSymbol()) ? ((player.isOpponent()) ? -1 : 1) : ((!player.isOpponent()) ? -1 : 1);
                                    }
                                }
                            }
                        }
                    } else {
                        // With unequal counts, a count of 4 ranks lowest. Then a preferred 7 wins,
                        // then a count of 1 ranks higher. For example, counts 2 against 1 return
                        // -1.
                        if (firstValue == 4) {
                            return -1;
                        } else if (secondValue == 4) {
                            return 1;
                        } else {
                            if ((a.getSymbol() == 7) && firstIsPreferred) {
                                return 1;
                            } else if ((b.getSymbol() == 7) && secondIsPreferred) {
                                return -1;
                            } else if (firstValue == 1) {
                                return 1;
                            } else if (secondValue == 1) {
                                return -1;
                            }
                        }
                    }
                    // Shared rules for cases not yet decided. A preferred 7 wins first. Then a
                    // preferred card without points outranks a non-preferred one, followed by the
                    // same captured, primiera and symbol-order tests as above.
                    if ((a.getSymbol() == 7) && firstIsPreferred) {
                        return 1;
                    } else if ((b.getSymbol() == 7) && secondIsPreferred) {
                        return -1;
                    } else if (firstIsPreferred && (!firstHasPoints) && (!secondIsPreferred)) {
                        return 1;
                    } else if ((!firstIsPreferred) && secondIsPreferred && (!secondHasPoints)) {
                        return -1;
                    } else {
                        if (firstCaptured && (!secondCaptured)) {
                            return (!player.isOpponent()) ? -1 : 1;
                        } else if ((!firstCaptured) && secondCaptured) {
                            return (player.isOpponent()) ? -1 : 1;
                        } else if (firstCaptured && secondCaptured && (!player.isOpponent())) {
                            return (a.getSymbol() < b.getSymbol()) ? -1 : 1;
                        } else {
                            if (rules.canDoPrimiera(true) &&
                                    ((a.getSymbol() == 7) || (b.getSymbol() == 7))
                            ) {
                                return ((a.getSymbol() == 7) && (b.getSymbol() != 7)) ? 1 : -1;
                            } else
                            if (rules.canDoPrimiera(true) && (
                                    (a.getSymbol() == 6) ||
                                            (b.getSymbol() == 6)
                            )
                            ) {
                                return ((a.getSymbol() == 6) && (b.getSymbol() != 6)) ? 1 : -1;
                            }
                            return (a.getSymbol() > b.getSymbol()) ? ((player.isOpponent()) ? -1 : 1) : ((!player.isOpponent()) ? -1 : 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a list left unset, is logged and the pair counts as
            // equal.
            Log.e("Scopone", "Exception CalaCartaSenzaPrendereComparator compare");
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Call once per player before sorting. playerCards takes the opposite seat's played symbols
     * and teamCards the player's own.
     */
    public void setPlayer(StateGameManager.CardGame player, List preferredCards) {
        try {
            // player is assigned before the lists, so an exception on the next lines leaves the
            // new player with the previous lists.
            this.player = player;
            playerCards = rules.getPlayedSymbolsByPlayer(table.getCardGameOpposite(player.getSeat()).getSeat());
            teamCards = rules.getPlayedSymbolsByPlayer(player.getSeat());
            needsReset = true;
            this.preferredCards = preferredCards;
            // roundInfo is fetched from the table only the first time and then kept across later
            // setPlayer calls.
            if (roundInfo == null) roundInfo = table.getBoardGame();
        } catch (Exception e) {
            Log.e("Scopone", "Exception CalaCartaSenzaPrendereComparator setPlayer");
            e.printStackTrace();
        }
    }

    /**
     * Takes the DataMemoryForAllPlayers and StateGameManager singletons. player and roundInfo stay null until
     * setPlayer runs, so compare returns 0 until then.
     */
    public ScoponeCardComparator() {
        super();
        rules = DataMemoryForAllPlayers.getInstance();
        table = StateGameManager.getInstance();
        roundInfo = null;
        player = null;
        needsReset = false;
    }
}
