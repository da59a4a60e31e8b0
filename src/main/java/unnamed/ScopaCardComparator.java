package unnamed;

import java.util.Comparator;

/** Scopa cards in the order they were made: by capture number, then by card number. */
public class ScopaCardComparator implements Comparator<StateGameManager.Card> {
    @Override
    public int compare(StateGameManager.Card a, StateGameManager.Card b) {
        if (a.getProgressivoPresa() != b.getProgressivoPresa()) {
            return a.getProgressivoPresa() - b.getProgressivoPresa();
        }
        return a.getProgressivoCarta() - b.getProgressivoCarta();
    }
}
