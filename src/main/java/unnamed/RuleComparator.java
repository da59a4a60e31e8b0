package unnamed;

import java.util.Comparator;

/**
 * Orders capture candidates best-first for the seat given to apply: more points, then the
 * sensitive/frigate priority, then more cards taken, then the spariglio balance (the pair that
 * opens the hand prefers a low balance, the dealer's pair a high one).
 */
public class RuleComparator implements Comparator<TileCandidate> {
    public boolean opponent = false;

    public static RuleComparator create() {
        return new RuleComparator();
    }

    public void apply(StateGameManager.CardGame cardGame) {
        opponent = cardGame != null && cardGame.isOpponent();
    }

    @Override
    public int compare(TileCandidate a, TileCandidate b) {
        if (a.getPoints() != b.getPoints()) {
            return b.getPoints() - a.getPoints();
        }
        if (a.getPriority() != b.getPriority()) {
            return b.getPriority() - a.getPriority();
        }
        int sizeA = a.getCards() == null ? 0 : a.getCards().size();
        int sizeB = b.getCards() == null ? 0 : b.getCards().size();
        if (sizeA != sizeB) {
            return sizeB - sizeA;
        }
        return opponent ? b.getBalance() - a.getBalance() : a.getBalance() - b.getBalance();
    }
}
