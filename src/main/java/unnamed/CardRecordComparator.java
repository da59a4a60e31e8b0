package unnamed;

import java.util.Comparator;

/** Recorded plays in play order (ascending progressive number); restoreGame replays them so. */
public class CardRecordComparator implements Comparator<StateGameManager.CardRecord> {
    @Override
    public int compare(StateGameManager.CardRecord a, StateGameManager.CardRecord b) {
        return a.getProgressiveNumber() - b.getProgressiveNumber();
    }
}
