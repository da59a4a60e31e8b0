package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One possible capture found by TileCombinationAnalyzer: the table cards taken by a hand card
 * whose symbol equals their sum.
 */
public class TileCandidate {
    /** The table cards captured. */
    public List cards;
    /** Sum of the captured symbols: the symbol of the hand card that takes them. */
    public byte tableSymbol;
    /** Table sum left after the capture. */
    public byte remainingSum;
    /** Card values of the capture plus ScoreCalculator's weight of the symbol. */
    public int points;
    /** Copies of the remainder symbol an opponent may still hold. */
    public int risk;
    /** Captured cards played by the other pair or dealt to the board. */
    public byte frigateCount;
    /** Sensitive captured cards the next seat may take. */
    public int specialCount;
    /** Spariglio balance of the capture (CardHistory.getSpariglioBalance). */
    public int balance;
    /** Symbol of the (last) denari card in the capture, 0 if none. */
    public byte markedValue;
    public boolean available;
    public boolean waiting;

    public List getCards() {
        return cards;
    }

    public void setCards(List cards) {
        this.cards = cards;
    }

    public byte getTableSymbol() {
        return tableSymbol;
    }

    public void setValue(byte value) {
        this.tableSymbol = value;
    }

    public byte getRemainingSum() {
        return remainingSum;
    }

    public void setRemainder(byte remainder) {
        this.remainingSum = remainder;
    }

    public int getPoints() {
        return points;
    }

    public void setScore(byte score) {
        this.points = score;
    }

    public int getRisk() {
        return risk;
    }

    public void setRisk(byte risk) {
        this.risk = risk;
    }

    public void setFrigateCount(byte frigateCount) {
        this.frigateCount = frigateCount;
    }

    public void setSpecialCount(int specialCount) {
        this.specialCount = specialCount;
    }

    /** Sensitive cards first: the special count, then the frigate count. */
    public int getPriority() {
        return specialCount * 10 + frigateCount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public byte getMarkedValue() {
        return markedValue;
    }

    public void setMarkedValue(byte markedValue) {
        this.markedValue = markedValue;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /** Any captured card has that symbol. */
    public boolean containsValue(byte symbol) {
        return getCardValues().contains(symbol);
    }

    /** The symbols of the captured cards. */
    public List<Byte> getCardValues() {
        List<Byte> values = new ArrayList<>();
        if (cards != null) {
            for (Object card : cards) {
                values.add(((StateGameManager.Card) card).getSymbol());
            }
        }
        return values;
    }
}
