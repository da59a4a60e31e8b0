package unnamed;

import android.util.Log;

import java.util.List;

/**
 * History of the captures of the current deal, for the spariglio (breaking the pairing of a
 * symbol's four cards with a sum capture). A capture of an equal card takes two cards of one
 * symbol and keeps the pairing; a sum capture takes one card of each symbol involved and leaves
 * an odd count behind. Cleared at each deal by DataMemoryForAllPlayers.reset.
 */
public class CardHistory {
    public static CardHistory instance;

    /** Cards of each symbol (index symbol - 1) taken so far, the capturing card included. */
    public byte[] capturedSymbols = new byte[10];
    /** Symbols that made a sum capture (a spariglio) in this deal. */
    public boolean[] sparigli = new boolean[10];

    public static synchronized CardHistory getInstance() {
        if (instance == null) {
            instance = new CardHistory();
        }
        return instance;
    }

    public void reset() {
        for (byte i = 0; i < 10; i++) {
            capturedSymbols[i] = 0;
            sparigli[i] = false;
        }
    }

    /** Records a capture: the card played and the take chosen. */
    public void addPlay(StateGameManager.CurrentPlay play) {
        try {
            if (play == null || play.getCard() == null || play.getPossibleTakes() == null
                    || play.getTakeIndex() < 0 || play.getTakeIndex() >= play.getPossibleTakes().size()) {
                return;
            }
            List take = (List) play.getPossibleTakes().get(play.getTakeIndex());
            byte symbol = play.getCard().getSymbol();
            capturedSymbols[symbol - 1]++;
            boolean sum = false;
            for (Object o : take) {
                StateGameManager.Card card = (StateGameManager.Card) o;
                capturedSymbols[card.getSymbol() - 1]++;
                sum = sum || card.getSymbol() != symbol;
            }
            if (sum) {
                sparigli[symbol - 1] = true;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception CardHistory addPlay()");
            e.printStackTrace();
        }
    }

    /** The symbol's pairing is broken: an odd number of its cards has been taken. */
    public boolean isSbaragliato(byte symbol) {
        return symbol >= 1 && symbol <= 10 && capturedSymbols[symbol - 1] % 2 == 1;
    }

    /**
     * Playing this symbol would restore its pairing: it is sbaragliato and no equal card lies on
     * the table, so it can only be taken in a sum capture, which takes one more card of it.
     */
    public boolean reducesSpariglio(byte symbol) {
        return isSbaragliato(symbol) && !StateGameManager.getInstance().getBoardGame().hasSymbol(symbol);
    }

    /** This symbol made a sum capture in this deal. */
    public boolean isSpariglio(byte symbol) {
        return symbol >= 1 && symbol <= 10 && sparigli[symbol - 1];
    }

    /** A card of this symbol has already been taken in this deal. */
    public boolean isCaptured(byte symbol) {
        return symbol >= 1 && symbol <= 10 && capturedSymbols[symbol - 1] > 0;
    }

    /**
     * Change in the number of sbaragliati symbols if the cards of combo were taken with a card of
     * symbol sum: positive breaks pairings (spariglio), negative restores them, 0 keeps them.
     */
    public int getSpariglioBalance(byte sum, List combo) {
        byte[] added = new byte[10];
        if (sum >= 1 && sum <= 10) {
            added[sum - 1]++;
        }
        if (combo != null) {
            for (Object o : combo) {
                byte symbol = ((StateGameManager.Card) o).getSymbol();
                if (symbol >= 1 && symbol <= 10) {
                    added[symbol - 1]++;
                }
            }
        }
        int balance = 0;
        for (byte i = 0; i < 10; i++) {
            boolean before = capturedSymbols[i] % 2 == 1;
            boolean after = (capturedSymbols[i] + added[i]) % 2 == 1;
            if (!before && after) {
                balance++;
            } else if (before && !after) {
                balance--;
            }
        }
        return balance;
    }

    /** Stores the spariglio balance of a capture candidate found for a seat. */
    public void recordCandidate(TileCandidate candidate, byte seat) {
        if (candidate != null) {
            candidate.setBalance(getSpariglioBalance(candidate.getTableSymbol(), candidate.getCards()));
        }
    }
}
