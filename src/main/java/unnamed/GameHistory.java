package unnamed;

import java.util.Comparator;

/** Orders the cards inside one capture combination: by ascending symbol, then by seed. */
public class GameHistory implements Comparator<StateGameManager.Card> {
    @Override
    public int compare(StateGameManager.Card a, StateGameManager.Card b) {
        if (a.getSymbol() != b.getSymbol()) {
            return a.getSymbol() - b.getSymbol();
        }
        return a.getSeed() - b.getSeed();
    }
}
