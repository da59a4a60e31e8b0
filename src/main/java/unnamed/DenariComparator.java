package unnamed;

import java.util.Comparator;

/** Captured denari in ascending symbol order: countNapola reads the run 1, 2, 3... in this order. */
public class DenariComparator implements Comparator<StateGameManager.Card> {
    @Override
    public int compare(StateGameManager.Card a, StateGameManager.Card b) {
        return a.getSymbol() - b.getSymbol();
    }
}
