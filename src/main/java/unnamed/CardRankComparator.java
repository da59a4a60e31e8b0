/*
 * Sorts cards by ascending seed and, within one seed, by ascending symbol, by subtracting the two
 * values.
 */
package unnamed;

import java.util.Comparator;

/** Cards by seed, then by ascending symbol. */
public class CardRankComparator implements Comparator<StateGameManager.Card> {
    @Override
    public int compare(StateGameManager.Card a, StateGameManager.Card b) {
        if (a.getSeed() != b.getSeed()) {
            return a.getSeed() - b.getSeed();
        }
        return a.getSymbol() - b.getSymbol();
    }
}
