/*
 * Enumerates every group of board cards, from single cards up to all of them, and sorts the groups
 * into candidate lists for the player passed to analyze. A group's symbols are summed; groups
 * summing to 1 to 10 that no single board card already matches become TileCandidate objects. Each
 * candidate is scored and placed in the complete, pending or discard list by the remainder left
 * from the board's value sum and by several game options. combinations and pairCombinations
 * produce the groups, and the lists live in a shared singleton that analyze clears and the getters
 * expose.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TileCombinationAnalyzer {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * analyzer.
     */
    public static TileCombinationAnalyzer instance;
    public DataMemoryForAllPlayers tileHelper = DataMemoryForAllPlayers.getInstance();
    public StateGameManager tileRules = StateGameManager.getInstance();
    public StateGameManager.StateGame tileState = tileRules.getStateGameInstance();
    /**
     * The board is fetched once in the constructor, so the singleton keeps analyzing this same
     * BoardGame object.
     */
    public StateGameManager.BoardGame tileLayout = null;
    /**
     * Every accepted group, whichever other list it also lands in.
     */
    public List handResults;
    public List completeCandidates;
    /**
     * Gets the same candidates as completeCandidates when they are first classified; the later
     * exclusion step removes from completeCandidates only, so this list keeps them.
     */
    public List candidatesSet;
    public List pendingCandidates;
    public List discardCandidates;
    public List specialCandidates;
    public List valueCandidates;
    public List allCandidates;
    /**
     * Distinct group sums from the last analyze call, in first-seen order.
     */
    public List pairValues;
    public List waitValues;
    public List excludedValues;
    public RuleComparator comparator;


    public TileCombinationAnalyzer() {
        this.tileLayout = StateGameManager.getInstance().getBoardGame();
        this.handResults = new ArrayList();
        this.completeCandidates = new ArrayList();
        this.candidatesSet = new ArrayList();
        this.pendingCandidates = new ArrayList();
        this.discardCandidates = new ArrayList();
        this.specialCandidates = new ArrayList();
        this.valueCandidates = new ArrayList();
        this.allCandidates = new ArrayList();
        this.pairValues = new ArrayList();
        this.waitValues = new ArrayList();
        this.excludedValues = new ArrayList();
        this.comparator = RuleComparator.create();

    }

    public static synchronized TileCombinationAnalyzer getInstance() {
        if (instance == null) {
            instance = new TileCombinationAnalyzer();
        }
        return instance;
    }

    /**
     * Returns every unordered pair as a two-element list in index order: for cards a, b, c it
     * yields [a,b], [a,c], [b,c], and for fewer than two cards an empty list.
     */
    public final List pairCombinations(List cards) {
        List result = new ArrayList();
        try {
            byte cardCount = (byte) cards.size();
            for (byte i = 0; i < cardCount - 1; i++) {
                for (int j = i + 1; j < cardCount; j++) {
                    List pair = new ArrayList();
                    pair.add((StateGameManager.Card) cards.get(i));
                    pair.add((StateGameManager.Card) cards.get(j));
                    result.add(pair);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Each pass takes the card before the start position as the head and combines it
    // with every shorter combination of the cards after it.
    public final List combinations(byte length, List list) {
        List result = new ArrayList();
        try {
            // Length 2 is the recursion's base case; analyze builds single-card groups itself, so
            // length 1 never reaches this method.
            if (length == 2) {
                result = pairCombinations(list);
            } else {
                // Worked example for length 3 and cards [a,b,c,d]: start 1 pairs b, c and d and
                // appends a, giving [b,c,a], [b,d,a] and [c,d,a]. Start 2 pairs c and d and
                // appends b, giving [c,d,b]. The loop then stops, leaving all four triples.
                int start = 1;
                byte count;
                List input;
                byte j;
                do {
                    input = new ArrayList();
                    count = (byte) list.size();
                    for (int i = start; i < count; i++) {
                        input.add((StateGameManager.Card) list.get(i));
                    }
                    List temp = combinations((byte) (length - 1), input);
                    count = (byte) temp.size();
                    for (j = 0; j < count; j++) {
                        List tempList = (List) temp.get(j);
                        // The head card goes after the shorter combination, so a group's cards run
                        // from later list positions to earlier ones.
                        tempList.add((StateGameManager.Card) list.get(start - 1));
                        result.add(tempList);
                    }
                    // The loop runs again only while the cards after the head can still fill a
                    // group of this length; with too few cards the recursive call returns an empty
                    // list and adds nothing.
                    start = (byte) (start + 1);
                } while (input.size() >= length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void analyze(StateGameManager.CardGame cardGame, List symbolList) {
        try {
            // Every result list is emptied first, so each call reflects only the current board and
            // player.
            handResults.clear();
            completeCandidates.clear();
            candidatesSet.clear();
            pendingCandidates.clear();
            discardCandidates.clear();
            specialCandidates.clear();
            valueCandidates.clear();
            allCandidates.clear();
            pairValues.clear();
            waitValues.clear();
            excludedValues.clear();
            List<List<StateGameManager.Card>> groups = new ArrayList<>();
            // Each group's sum is compared with valueSum below; their difference is the
            // candidate's remainder.
            byte valueSum = (byte) tileLayout.getValueSum();

            byte cardCount = (byte) tileLayout.getCards().size();
            // Pass i builds every group of exactly i board cards: single cards on the first pass
            // and combinations(i, ...) on later ones. groups is cleared at the end of each pass.
            for (byte i = 1; i <= cardCount; i++) {
                if (i == 1) {
                    for (int j = 0; j < cardCount; j++) {
                        List tmpGroup = new ArrayList();
                        tmpGroup.add(tileLayout.getCard((byte) j));
                        groups.add(tmpGroup);
                    }
                } else {
                    groups.addAll(combinations(i, tileLayout.getCards()));
                }
                byte groupCount = (byte) groups.size();
                for (int z = 0; z < groupCount; z++) {
                    List tmpGroup = (List) groups.get(z);
                    TileCandidate candidate = new TileCandidate();
                    byte tmpGroupSize = (byte) tmpGroup.size();
                    int frigateCount = 0;
                    int specialCount = 0;
                    byte resultValue = 0;
                    byte resultSummary = 0;
                    for (int i1 = 0; i1 < tmpGroupSize; i1++) {
                        StateGameManager.Card card = (StateGameManager.Card) tmpGroup.get(i1);
                        resultValue = (byte) (resultValue + card.getSymbol());
                        resultSummary = (byte) (resultSummary + card.getCurrentValue());
                        // A card counts as special when its symbol is in symbolList and
                        // isSymbolNotHeldByPlayer returns false for this player's seat and the
                        // next seat.
                        specialCount = specialCount + (symbolList.contains(card.getSymbol()) && !tileHelper.isSymbolNotHeldByPlayer(card.getSymbol(), cardGame.getSeat(),
                                tileRules.getNextCardGame(cardGame.getSeat()).getSeat()) ? 1 : 0);
                        // A card with seed 100 sets the marked value; if a group has several such
                        // cards, the last one wins.
                        if (card.getSeed() == 100) {
                            candidate.setMarkedValue(card.getSymbol());
                        }
                        // For a player in seat 0 or 2, the count takes cards whose playerSeat is
                        // 1, 3 or 4; for any other seat, cards whose playerSeat is 0, 2 or 4. For
                        // seat 1, cards from seats 0, 3 and 4 give 2.
                        frigateCount = (int) ((byte) (frigateCount + ((cardGame.getSeat() == 0 || cardGame.getSeat() == 2)
                                ?
                                (card.getPlayerSeat() == 1 || card.getPlayerSeat() == 3) || card.getPlayerSeat() == 4 ? 1 : 0
                                :
                                ((card.getPlayerSeat() == 0 || card.getPlayerSeat() == 2) || card.getPlayerSeat() == 4 ? 1 : 0))));
                    }
                    // A group is kept when its symbol sum is 1 to 10 and, for two or more cards,
                    // no board card already has that symbol. For example, symbols 3 and 4 give 7
                    // and are dropped if a 7 is on the board.
                    if (resultValue >= 1 && resultValue <= 10 && (tmpGroupSize <= 1 || !tileLayout.hasSymbol(resultValue))) {
                        handResults.add(candidate);
                        candidate.setCards(tmpGroup);
                        candidate.setFrigateCount((byte) frigateCount);
                        candidate.setValue(resultValue);
                        // Example: valueSum 10 and a group sum of 7 give a remainder of 3.
                        byte combValue = (byte) (valueSum - resultValue);
                        candidate.setRemainder(combValue);
                        candidate.setScore((byte) (resultSummary + ScoreCalculator.getInstance().computeScore(resultValue, (byte) 100)));
                        // Risk starts at 4 and subtracts the remainder symbol's historical count
                        // and cardGame's current count of it.
                        candidate.setRisk((byte) ((4 - tileHelper.getHistoricalSymbols(combValue)) - cardGame.getCurrentSymbolCount(combValue)));
                        // Available is true unless the next player's played symbols include the
                        // marked value.
                        candidate.setAvailable(!tileHelper.getPlayedSymbolsByPlayer(StateGameManager.getInstance().getNextCardGame(cardGame.getSeat()).getSeat()).contains
                                (candidate.getMarkedValue()));
                        candidate.setSpecialCount(specialCount);
                        CardHistory.getInstance().recordCandidate(candidate, cardGame.getSeat());
                        if (!pairValues.contains(resultValue)) {
                            pairValues.add((byte) resultValue);
                        }
                        // A group that sums exactly to a positive valueSum is always complete.
                        if (valueSum > 0 && valueSum == resultValue) {
                            completeCandidates.add(candidate);
                            candidatesSet.add(candidate);
                        } else if (valueSum > resultValue && (combValue > 10 || tileHelper.isSymbolSafeFromScopa(combValue,
                                cardGame.getSeat(), StateGameManager.getInstance().getNextCardGame(cardGame.getSeat()).getSeat())
                                || 4 == (tileHelper.getHistoricalSymbols(combValue) + cardGame.getCurrentSymbolCount(combValue)))) {
                            // Reached when the remainder is over 10, is reported by
                            // isSymbolSafeFromScopa, or has all four copies counted. Here the
                            // group is complete if it has special or frigate cards, a 7, a 10
                            // under op_rebello, or meets an op_napola condition; otherwise it is
                            // pending.
                            if (specialCount > 0 || frigateCount > 0 ||
                                    candidate.containsValue((byte) 7) ||
                                    (tileState.getBoolean("op_rebello") && candidate.containsValue((byte) 10)) ||
                                    (tileState.getBoolean("op_napola")
                                            && tileHelper.canDoNapola() && (candidate.containsValue((byte) 1) || candidate.containsValue((byte) 2) || candidate.containsValue((byte) 3))) ||
                                    (tileState.getBoolean("op_napola")
                                            && tileHelper.canExtendNapola() && candidate.containsValue(tileHelper.getNapolaSize()))) {
                                completeCandidates.add(candidate);
                                candidatesSet.add(candidate);
                            } else {
                                pendingCandidates.add(candidate);
                            }
                            // Opponents keep candidates with a balance at or below 0, and other
                            // players those at or above 0; a balance of exactly 0 qualifies either
                            // way.
                            if (cardGame.isOpponent()) {
                                if (candidate.getBalance() <= 0) {
                                    valueCandidates.add(candidate);
                                }
                            } else if (candidate.getBalance() >= 0) {
                                valueCandidates.add(candidate);
                            }
                        } else {
                            // Groups that sum to more than valueSum, or whose remainder meets none
                            // of the tests above, are discarded.
                            discardCandidates.add(candidate);
                        }
                    }
                }
                groups.clear();
            }

            if (excludedValues.size() > 0) {
                for (byte i = 0; i < candidatesSet.size(); i = (byte) (i + 1)) {
                    TileCandidate candidate = (TileCandidate) candidatesSet.get(i);
                    if (candidate != null
                            && candidate.getMarkedValue() > 0
                            && candidate.getCardValues() != null) {
                        for (byte j = 0; j < candidate.getCardValues().size(); j = (byte) (j + 1)) {
                            if (excludedValues.contains(candidate.getCardValues().get(j))) {
                                completeCandidates.remove(candidate);
                                pendingCandidates.add(candidate);
                                break;
                            }
                        }
                    }
                }
            }
            // allCandidates holds the complete candidates followed by the pending ones.
            allCandidates.clear();
            allCandidates.addAll(getCompleteCandidates());
            allCandidates.addAll(getPendingCandidates());
            for (byte i = 0; i < allCandidates.size(); i = (byte) (i + 1)) {
                TileCandidate candidate = (TileCandidate) allCandidates.get(i);
                if (candidate != null
                        && candidate.getCardValues() != null) {
                    for (byte j = 0; j < candidate.getCardValues().size(); j = (byte) (j + 1)) {
                        if (waitValues.contains(candidate.getCardValues().get(j))) {
                            candidate.setWaiting(true);
                            specialCandidates.add(candidate);
                            break;
                        }
                    }
                }
            }
            // comparator.apply(cardGame) is called before any sort, so every sort below uses what
            // it sets for this player.
            if (comparator == null) {
                comparator = RuleComparator.create();
            }
            if (comparator != null) {
                comparator.apply(cardGame);
            }
            // Each list is sorted separately, and lists with fewer than two entries are left as
            // they are.
            if (handResults.size() > 1) {
                Collections.sort(handResults, comparator);
            }
            if (completeCandidates.size() > 1) {
                Collections.sort(completeCandidates, comparator);
            }
            if (pendingCandidates.size() > 1) {
                Collections.sort(pendingCandidates, comparator);
            }
            if (discardCandidates.size() > 1) {
                Collections.sort(discardCandidates, comparator);
            }
            if (specialCandidates.size() > 1) {
                Collections.sort(specialCandidates, comparator);
            }
            if (valueCandidates.size() > 1) {
                Collections.sort(valueCandidates, comparator);
            }
        } catch (Exception e) {
            // An exception ends the call with the lists as far as they were filled and a printed
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * The getters return the live lists, which the next analyze call clears and refills.
     */
    public List getHandResults() {
        return handResults;
    }

    public List getCompleteCandidates() {
        return completeCandidates;
    }

    public List getDiscardCandidates() {
        return discardCandidates;
    }

    public List getPendingCandidates() {
        return pendingCandidates;
    }

    public List getValueCandidates() {
        return valueCandidates;
    }

    public List getAllCandidates() {
        return allCandidates;
    }

    public List getPairValues() {
        return pairValues;
    }
}
