/*
 * Scores a card as a sum of bonuses, with each check reading the shared game memory from
 * DataMemoryForAllPlayers. The sum has a primiera-based base value, a bonus for the denari seed,
 * and bonuses for the denari seven and ten. When game options enable it, it also adds napola
 * bonuses for low denari. A bonus applies only while the related goal is still open.
 */
package unnamed;

public class ScoreCalculator {
    public static ScoreCalculator instance;
    /**
     * Bonus amounts are bytes, so each stays within 127.
     */
    public byte bonusDenari = 20, bonus7 = 80, bonus10 = 60;
    public byte napolaHigh = 35, napolaMid = 50, napolaLow = 120;

    public static synchronized ScoreCalculator getInstance(){
        if(instance == null)
            instance = new ScoreCalculator();
        return instance;
    }
    /**
     * For example, a 7 with seed 100, while denari is undecided and the denari seven is uncaptured
     * and still in game, scores primieraValue(7) + 20 + 80 before any optional bonuses.
     */
    public int computeScore(byte cardValue, byte cardSeed){
        int score = 0;
        try{
            score += applyBaseValue(cardValue);
            score += applyDenari(cardSeed);
            score += applySeven(cardValue);
            // If anything below throws, the exception is printed and the partial sum gathered so
            // far is returned.
            StateGameManager.StateGame gameOptions = StateGameManager.getInstance().getStateGameInstance();

            // Option flags gate the ten bonus and the napola pair.
            if(gameOptions.getBoolean("op_rebello"))
                score += applyTen(cardValue);

            if(gameOptions.getBoolean("op_napola")) {
                score += applyNapolaStart(cardValue);
                score += applyNapola(cardValue);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return score;
    }
    public int scoreCard(StateGameManager.Card card){
        return computeScore(card.getSymbol(), card.getSeed());
    }
    /**
     * Only symbols 1 to 3 qualify, and only while a napola is not yet done and is still possible.
     * The bonus grows as fewer of the denari 1, 2 and 3 remain: 35 with three, 50 with two and 120
     * with one. The card's own denari symbol must still be in game.
     */
    public final int applyNapolaStart(byte symbol){
        if((symbol==1 || symbol==2 || symbol==3) && !DataMemoryForAllPlayers.getInstance().isNapolaDone()
                && DataMemoryForAllPlayers.getInstance().canDoNapola()){

            int denariCounter = 0;
            if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame((byte)1))
                denariCounter += 1;
            if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame((byte)2))
                denariCounter += 1;
            if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame((byte)3))
                denariCounter += 1;

            if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame(symbol)){

                if(denariCounter == 3){
                    return napolaHigh;
                }else if(denariCounter == 2){
                    return napolaMid;
                }
                if(denariCounter == 1){
                    return napolaLow;
                }
            }
        }

        return 0;
    }
    /**
     * Rewards the card that would extend the current napola: its symbol must equal getNapolaSize()
     * and its denari must still be in game, giving 120.
     */
    public final int applyNapola(byte symbol){
        if(DataMemoryForAllPlayers.getInstance().canExtendNapola()){
            if(DataMemoryForAllPlayers.getInstance().getNapolaSize() == symbol){
                if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame(symbol)){
                    return napolaLow;
                }
            }
        }

        return 0;
    }

    /**
     * Gives 60 for a 10 only while the denari ten is uncaptured and still in game.
     */
    public final int applyTen(byte symbol){
        if(DataMemoryForAllPlayers.getInstance().isDenariTenCaptured() == false){
            if(symbol==10) {
                if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame(symbol)){
                    return bonus10;
                }
            }
        }

        return 0;
    }
    /**
     * Gives 80 for a 7 under the same conditions for the denari seven.
     */
    public final int applySeven(byte symbol){
        if(DataMemoryForAllPlayers.getInstance().isDenariSevenCaptured() == false){
            if(symbol==7) {
                if(DataMemoryForAllPlayers.getInstance().isDenariSymbolStillInGame(symbol)) {
                    return bonus7;
                }
            }
        }

        return 0;
    }
    public final int applyDenari(byte seed){
        // Seed 100 (denari) earns the bonus only while denari is undecided.
        boolean denariCondition = seed == 100 && !DataMemoryForAllPlayers.getInstance().isDenariDecided();
        if(denariCondition)
            return bonusDenari;

        return 0;
    }
    /**
     * Adds the primiera value only while primiera can still be won.
     */
    public final int applyBaseValue(byte cardValue){
        if(!DataMemoryForAllPlayers.getInstance().canDoPrimiera(false))
            return 0;
        else
            return DataMemoryForAllPlayers.primieraValue(cardValue);
    }
}
