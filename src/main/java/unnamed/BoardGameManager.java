/*
 * Finds which board cards a played card can capture in a Scopone-style game and returns each
 * option as a list of cards. The options are tried in a fixed order of priority. First, the whole
 * board is taken when the played symbol matches the board's value sum. Next, each single card with
 * an equal symbol is an option. Last come sets of two or more lower cards whose symbols add up to
 * the played symbol. A single shared instance keeps the board it was first built with, and every
 * finder returns null after logging if an exception occurs.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardGameManager {
    /**
     * Shared instance created on the first call to getInstance, and reused by every later call.
     */
    public static BoardGameManager instance;
    public StateGameManager.BoardGame board;
    public CardValueComparator comparator;
    public BoardGameManager(StateGameManager.BoardGame board){
        this.board = board;
        this.comparator = new CardValueComparator();
    }
    /**
     * The board argument only matters on the first call; later calls return the existing manager
     * and ignore the board passed in.
     */
    public static synchronized BoardGameManager getInstance(StateGameManager.BoardGame board){
        if(instance == null)
            instance = new BoardGameManager(board);
        return instance;
    }

    /**
     * Returns the first non-empty group of options in priority order, or an empty list when the
     * board has no cards or nothing can be taken.
     */
    public List findTakeCards(StateGameManager.Card playedCard){
        try{
            List<List> takeCombinations = new ArrayList<>();

            if(board.getCardCount() > 0){
                // Either empty or one list holding every board card, which becomes the single
                // option.
                List broom = findBroomCards(playedCard);
                if(broom.size() > 0)
                    takeCombinations.add(broom);

                // Equal-symbol captures are only considered when no whole-board capture was found.
                if(takeCombinations.size() == 0) {
                    List equalCards = findEqualCards(playedCard);
                    byte equalCardsSize = (byte) equalCards.size();
                    // Each equal card becomes its own one-card option, in the order findEqualCards
                    // produced.
                    for (int i = 0; i < equalCardsSize; i++) {
                        List equalCardList = new ArrayList();
                        equalCardList.add(equalCards.get(i));
                        takeCombinations.add(equalCardList);
                    }
                }

                // Sum captures are only searched when no equal card exists, and they replace the
                // empty list outright.
                if(takeCombinations.size() == 0) {
                    takeCombinations = findPlusCards(playedCard);
                }

            }
            return takeCombinations;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager TakeCards");
            e.printStackTrace();
            return null;
        }
    }

    public final List findBroomCards(StateGameManager.Card playedCard){
        try{
            List broomCards = new ArrayList();

            // For example, if the played symbol is 7 and board.getValueSum() returns 7, every
            // board card is copied in board order.
            if(playedCard.getSymbol() == board.getValueSum()){
                byte nCards = (byte) board.getCards().size();
                for( byte i=0 ; i<nCards ; i++ ){
                    broomCards.add(board.getCards().get( i ));
                }
            }
            return broomCards;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager Broom");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the list so that a card whose current value is at least the running maximum goes to
     * the front, while others are appended. For example, current values 3, 5, 4 give [5, 3, 4], so
     * the highest value is always first and ties also move to the front.
     */
    public final List findEqualCards(StateGameManager.Card playedCard){
        try{
            List equalCards = new ArrayList();

            int maxScore = 0;
            byte boardCardCount = board.getCardCount();
            for( byte i=0 ; i<boardCardCount; i++ ){
                StateGameManager.Card boardCard = board.getCard( i );
                if(playedCard.getSymbol() == boardCard.getSymbol()){
                    if( maxScore > boardCard.getCurrentValue()){
                        equalCards.add(boardCard);
                    }
                    else{
                        maxScore = boardCard.getCurrentValue();
                        equalCards.add(0, boardCard);
                    }
                }
            }
            return equalCards;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager EqualCard");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects board cards with a symbol below the played one, then tries every subset of size 2
     * up to all of them. It keeps the subsets whose symbols sum exactly to the played symbol and
     * sorts each with the comparator, then orders the results by the total of their current
     * values.
     */
    public List findPlusCards(StateGameManager.Card playedCard){
        try{

            List sortedCombinations = new ArrayList();
            List sumCombinations = new ArrayList();
            List<List> combinations;
            List combinationList = new ArrayList();

            int maxScore = 0;
            byte boardCardCount = board.getCardCount();
            for( byte i=0 ; i<boardCardCount; i++ ){
                StateGameManager.Card boardCard = board.getCard( i );
                // A card with an equal or higher symbol cannot be part of a sum of two or more
                // positive symbols that equals the played symbol.
                if(boardCard.getSymbol() < playedCard.getSymbol())
                    combinationList.add(boardCard);
            }
            byte nCards = (byte) combinationList.size();
            // With fewer than two candidate cards the loop never runs, and the method returns an
            // empty list.
            for( byte i=2 ; i<= nCards  ; i++ ){
                combinations = findCombinations(i, combinationList);
                byte combinationCount = (byte) combinations.size();

                for(byte j=0 ; j<combinationCount ; j++){
                    List combination = combinations.get(j);
                    int totalScore = 0;
                    byte combinationSize = (byte) combination.size();
                    for(byte n=0 ; n< combinationSize ; n++){
                        StateGameManager.Card card = (StateGameManager.Card) combination.get(n);
                        totalScore += card.getSymbol();
                    }
                    if( totalScore == playedCard.getSymbol() ){
                        Collections.sort(combination, comparator);
                        sumCombinations.add(combination);
                    }
                }
            }

            // Put the combination with the highest current value first
            byte sumCombinationCount = (byte) sumCombinations.size();
            for(byte j=0 ; j<sumCombinationCount ; j++){
                List combination = (List) sumCombinations.get(j);
                int totalScore = 0;
                byte combinationSize = (byte) combination.size();
                for(byte n=0 ; n< combinationSize ; n++){
                    StateGameManager.Card card = (StateGameManager.Card) combination.get(n);
                    totalScore += card.getCurrentValue();
                }
                // A combination that beats the running maximum goes to the front, while others are
                // appended. For example, totals 10, 15, 12 give the order 15, 10, 12.
                if(totalScore > maxScore){
                    sortedCombinations.add(0, combination);
                    maxScore = totalScore;
                }
                else{
                    sortedCombinations.add(combination);
                }
            }

            return sortedCombinations;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager TakePlusCards");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every unordered pair in index order, n(n-1)/2 pairs for n cards, and an empty list
     * for fewer than two.
     */
    public static List pairCards(List cards){
        try {
            List<List> pairs = new ArrayList<>();
            byte cardsListSize = (byte) cards.size();

            for( int i=0 ; i<cardsListSize-1 ; i++ ){
                for( int j=i+1; j<cardsListSize ; j++ ){
                    List pair = new ArrayList();
                    pair.add(cards.get(i));
                    pair.add(cards.get(j));
                    pairs.add(pair);
                }
            }

            return pairs;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager BaseCase");
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds each size-nCards subset recursively. For each position i, it fixes card i-1, finds
     * (nCards-1)-subsets of the cards after it, and appends the fixed card last. For example,
     * [a,b,c,d] with nCards 3 gives [b,c,a], [b,d,a], [c,d,a], [c,d,b].
     */
    public static List findCombinations(int nCards, List cards){
        try{
            List<List> combinations = new ArrayList();
            if( nCards == 2 )
                combinations = pairCards(cards);
            else{
                for( int i=1 ; i<cards.size() ; i++ ){
                    List subMemberList = new ArrayList();
                    byte cardsSize = (byte) cards.size();
                    for( int j=i ; j<cardsSize; j++  ){
                        subMemberList.add(cards.get(j));
                    }

                    List<List> localCombinations = findCombinations(nCards-1, subMemberList);
                    byte localCombinationsCount = (byte) localCombinations.size();
                    for( byte k=0 ; k<localCombinationsCount ; k++ ){
                        List subMembersWithElement = (List) localCombinations.get(k);
                        // Adds to the list returned by the recursive call, which is freshly
                        // created there, so no other caller sees the change.
                        subMembersWithElement.add(cards.get(i-1));
                        combinations.add(subMembersWithElement);
                    }

                    // Once the remaining suffix is shorter than nCards, every later suffix is too
                    // short to hold nCards-1 cards after a fixed one, so the search stops.
                    if(subMemberList.size() < nCards)
                        break;
                }
            }
            return combinations;

        }catch(Exception e){
            Log.e("Scopone", "Exception BoardGameManager FindCombinationsCards");
            e.printStackTrace();
            return null;
        }
    }
}
