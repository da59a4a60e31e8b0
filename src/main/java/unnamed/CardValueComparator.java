package unnamed;

import java.util.Comparator;

/** Cards in ascending value: by symbol, then by seed (the score screens' order). */
public class CardValueComparator implements Comparator<StateGameManager.Card> {
    @Override
    public int compare(StateGameManager.Card a, StateGameManager.Card b) {
        if (a.getSymbol() != b.getSymbol()) {
            return a.getSymbol() - b.getSymbol();
        }
        return a.getSeed() - b.getSeed();
    }
}
