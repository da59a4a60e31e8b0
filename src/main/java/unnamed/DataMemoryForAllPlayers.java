/*
 * Keeps one shared record of a four-seat card game's history, which players' decision code queries
 * to reason about the cards still hidden. updateHistoricalCards is the main entry point: for each
 * play it updates per-symbol counts, the deductions about which seat cannot hold which symbol or
 * denari card, the per-seat lists of cards played without a capture, and, through updateTakeCard
 * and updatePrimiera, each team's captured totals and best primiera cards. The query methods
 * (isSymbolNotHeldByPlayer, canDoPrimiera, canDoNapola, countCaptureFundamentals and others) read
 * only this state and the live hands and board from StateGameManager. Seat 4 means "no player",
 * seats 0 and 2 form team A and seats 1 and 3 team B, and reset must run before any other use so
 * these sentinels are in place.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// memoria di gioco condivisa da tutti i giocatori (singleton)

public class DataMemoryForAllPlayers {
	/**
	 * Public, so code can replace the instance without going through getInstance.
	 */
	public static DataMemoryForAllPlayers instance;
	/**
	 * Number of cards played so far for each symbol, indexed by symbol-1 and capped at 4.
	 */
	public byte[] simboliStorici = new byte[10];
	/**
	 * Each seed array is true until the card of that symbol and seed is captured (updateTakeCard
	 * calls updateHistoricalForSeed); a card played without a capture stays true.
	 */
	public boolean[] denariInGioco = new boolean[10];
	public boolean[] coppeInGioco = new boolean[10];
	public boolean[] speciniInGioco = new boolean[10];
	public boolean[] bastoniInGioco = new boolean[10];
	public byte[] simboliDenaroStorici = new byte[10]; // 0 = non giocato, 1 = giocato senza presa, 2 = preso squadra A, 3 = preso squadra B
	/**
	 * Captured-card and captured-denari totals per team; they only rise until reset.
	 */
	public byte quantitaCartePresaA = 0;
	public byte quantitaCartePresaB = 0;
	public byte quantitaDenariPresiA = 0;
	public byte quantitaDenariPresiB = 0;
	/**
	 * Last denari symbol of the current napola run, 4 after reset; canExtendNapola can only raise
	 * it.
	 */
	public byte dimensioneNapola = 4;
	/**
	 * Best captured symbol per seed for each team, indexed by getSeedIndex; 0 means nothing
	 * captured, and primieraValue(0) is 0.
	 */
	public byte[] primieraMaxDaPrendereA = new byte[4];
	public byte[] primieraMaxDaPrendereB = new byte[4];
	/**
	 * Scratch copies that isPrimieraFundamental overwrites on every call and canDoPrimiera(true)
	 * then reads.
	 */
	public byte [] primieraGiocatoreANonPrendeImposibilePres = new byte[4]; 
	public byte [] primieraGiocatoreBNonPrendeImposibilePres = new byte[4];
	/**
	 * Per seed, the highest-ranked primiera symbol not yet captured; it starts at 7 and
	 * updatePrimiera moves it down the progressivo chain, ending at 0.
	 */
	public byte [] primieraMigliorAttesa  = new byte[4];
	/**
	 * For each symbol, up to four seats deduced not to hold it; an entry of 4 is a free slot, and
	 * slots fill left to right without duplicates.
	 */
	public byte[][] chiNonPossiedeSimbolo = new byte[10][4];
	/**
	 * Same layout as chiNonPossiedeSimbolo, but only about the denari card of that symbol.
	 */
	public byte[][] chiNonPossiedeCarteDiDenaro = new byte[10][4];
	/**
	 * Per symbol, the first seat that played it without capturing, or 4 if none yet.
	 */
	public byte[] simboliPrimoGiocatoarSenzaPrendereDiProposito;
	/**
	 * Per symbol, the seat recorded by updateHistoricalCards when it was played alone on the board
	 * or when it became the board sum; 4 if none.
	 */
	public byte[] simboloBancoVuotoGiocatoDaFirstPlayer;
	
	
	/**
	 * Raw lists holding Byte values; lookups must pass a byte, because contains with an int would
	 * box to Integer and never match.
	 */
	public List simboliGiocatiSenzaPrendereP0 = new ArrayList();
	public List simboliGiocatiSenzaPrendereP2 = new ArrayList();
	public List simboliGiocatiSenzaPrendereP1 = new ArrayList();
	public List simboliGiocatiSenzaPrendereP3 = new ArrayList();
	
	/**
	 * Symbols a seat left exposed: the board summed to them after the play, or the seat started
	 * the hand with more than one of them.
	 */
	public List simboliEsposti4SiccomeAncoraNonPresiP0 = new ArrayList();
	public List simboliEsposti4SiccomeAncoraNonPresiP2 = new ArrayList();
	public List simboliEsposti4SiccomeAncoraNonPresiP1 = new ArrayList();
	public List simboliEsposti4SiccomeAncoraNonPresiP3 = new ArrayList();
	
	/**
	 * Filled on every non-capturing play with no duplicate check, split by whether the board sum
	 * was over 10 (free) or at most 10 (not free).
	 */
	public List simboliLiberiPerScopaGiocatoreIn4P3 = new ArrayList();
	public List simboliNonLiberiPerScopaMaDaScartareP3 = new ArrayList();
	
	public List simboliLiberiPerScopaGiocatoreIn4P1 = new ArrayList();
	public List simboliNonLiberiPerScopaMaDaScartareP1 = new ArrayList();
	
	public List simboliLiberiPerScopaGiocatoreIn4P0 = new ArrayList();
	public List simboliNonLiberiPerScopaMaDaScartareP0 = new ArrayList();
	
	public List simboliLiberiPerScopaGiocatoreIn4P2 = new ArrayList();
	public List simboliNonLiberiPerScopaMaDaScartareP2 = new ArrayList();
	
	
	// simboli sensibili da difendere
	public List sensitiveCard;
	public byte primoSettebelloGiocatoIn4; // posizione del giocatore che ha giocato per primo un sette non di denari
	/**
	 * Set to 4 by the constructor and reset; updateHistoricalCards fills only
	 * primoSettebelloGiocatoIn4.
	 */
	public byte secondoSettebelloGiocatoIn4;
	
	/**
	 * Calls reset right after construction because the constructor leaves the deduction tables at
	 * 0, which would read as "seat 0 lacks every symbol".
	 */
	public synchronized static DataMemoryForAllPlayers getInstance() {
		if (instance == null) {
			instance = new DataMemoryForAllPlayers();
			instance.reset();
		}
		return instance;
	}
	
	/**
	 * Creates the arrays and list that reset fills; when built directly instead of through
	 * getInstance, reset has to be called before use.
	 */
	public DataMemoryForAllPlayers() {
		
		// init arrays
		
		simboliPrimoGiocatoarSenzaPrendereDiProposito = new byte[10];
		simboloBancoVuotoGiocatoDaFirstPlayer = new byte[10];
		sensitiveCard = new ArrayList(10);
		primoSettebelloGiocatoIn4 = 4;
		secondoSettebelloGiocatoIn4 = 4;
	}
	
	public byte getNapolaSize()
	{
		return dimensioneNapola;
	}
	
	/**
	 * Marks one card as captured; a symbol outside 1..10 or an unknown seed character changes
	 * nothing.
	 */
	public final void updateHistoricalForSeed(byte symbol, byte seed)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				switch(seed)
				{
				case 'd':
					denariInGioco[symbol-1] = false;
					break;
				case 'c':
					coppeInGioco[symbol-1] = false;
					break;
				case 's':
					speciniInGioco[symbol-1] = false;
					break;
				case 'b':
					bastoniInGioco[symbol-1] = false;
					break;
				}
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers updateHystoricalForSeed");
				ex.printStackTrace();
			}
		}
	}
	
	// controlla carta di denaro se non la puo' possedere
	public boolean isDenariNotOwned(byte symbol, byte player)
	{
		
		// True only if the seat is already listed for this symbol's denari card; seat 4 and
		// out-of-range symbols give false.
		if(symbol >= 1 && symbol <= 10 && player != 4){
			try{
				for(byte i = 0; i < 4; i++)
				{
					if(chiNonPossiedeCarteDiDenaro[symbol-1][i] == player)
						return true;
				}
			}
			catch(Exception ex){
				Log.e("Scopone", "DataMemoryForAllPlayers isCartaDiDenaraNonPosseduta");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Puts the seat in the first free slot (value 4) unless it is already listed; with four seats
	 * and four slots, a listed seat never needs a fifth slot.
	 */
	public void updateDenariNotOwned(byte symbolSeed, byte player){
		if(symbolSeed >= 1 && symbolSeed <= 10 && player != 4)
		{
			
			for(byte i = 0; i < 4; i ++)
			{
				
				try{
					if(chiNonPossiedeCarteDiDenaro[symbolSeed-1][i] == player)
						break;
					else if(chiNonPossiedeCarteDiDenaro[symbolSeed-1][i] == 4)
					{
						chiNonPossiedeCarteDiDenaro[symbolSeed-1][i] = player;
						break;
					}
				}catch(Exception ex)
				{
					Log.e("Scopone", "DataMemoryForAllPlayers updateChiNonPossiedeCarteDiDenaro(byte, byte)");
					ex.printStackTrace();
					break;
				}
			}
		}
	}
	
	/**
	 * Files one non-capturing play under the seat's lists. The board sum is read at call time, so
	 * the caller must have already placed the card on the board; seat 4 still reaches the switch
	 * but matches no case.
	 */
	public void updateSymbolsPlayedWithoutTake(byte symbol, byte player)
	{

		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				// Example: board sum 8 sends the symbol to the not-free list, board sum 13 to the
				// free list.
				boolean sommatoAlBanco10o = false; // (carte in tavolo <= 10)
				if(StateGameManager.getInstance().getBoardGame().getValueSum() <= 10)
					sommatoAlBanco10o = true;
				
				StateGameManager.CardGame cardGame = null;
				if(player != 4)
					cardGame = StateGameManager.getInstance().getCardGameBySeat(player);

				switch(player)
				{
				case 0:

					if(simboliGiocatiSenzaPrendereP0.contains(symbol) == false)
					{
						simboliGiocatiSenzaPrendereP0.add(symbol);
					}
					
					if(simboliEsposti4SiccomeAncoraNonPresiP0.contains(symbol) == false)
					{
						// A symbol is marked exposed once, even if this test passes again on later
						// calls.
						if(StateGameManager.getInstance().getBoardGame().getValueSum() == symbol || (cardGame != null && cardGame.getInitialSymbolCount(symbol) > 1))
						{
							simboliEsposti4SiccomeAncoraNonPresiP0.add(symbol);
						}
					}
					
					if(sommatoAlBanco10o)
						simboliNonLiberiPerScopaMaDaScartareP0.add(symbol);
					else
						simboliLiberiPerScopaGiocatoreIn4P0.add(symbol);
					
					break;
				case 2:
					if(simboliGiocatiSenzaPrendereP2.contains(symbol) == false)
					{
						simboliGiocatiSenzaPrendereP2.add(symbol);
					}
					
					if(simboliEsposti4SiccomeAncoraNonPresiP2.contains(symbol) == false)
					{
						if(StateGameManager.getInstance().getBoardGame().getValueSum() == symbol || (cardGame != null && cardGame.getInitialSymbolCount(symbol) > 1))
						{
							simboliEsposti4SiccomeAncoraNonPresiP2.add(symbol);
						}
					}
					
					if(sommatoAlBanco10o)
						simboliNonLiberiPerScopaMaDaScartareP2.add(symbol);
					else
						simboliLiberiPerScopaGiocatoreIn4P2.add(symbol);
					break;
				case 1:
					if(simboliGiocatiSenzaPrendereP1.contains(symbol) == false)
					{
						simboliGiocatiSenzaPrendereP1.add(symbol);
					}
					
					if(simboliEsposti4SiccomeAncoraNonPresiP1.contains(symbol) == false)
					{
						if(StateGameManager.getInstance().getBoardGame().getValueSum() == symbol || (cardGame != null && cardGame.getInitialSymbolCount(symbol) > 1))
						{
							simboliEsposti4SiccomeAncoraNonPresiP1.add(symbol);
						}
					}
					
					if(sommatoAlBanco10o)
						simboliNonLiberiPerScopaMaDaScartareP1.add(symbol);
					else
						simboliLiberiPerScopaGiocatoreIn4P1.add(symbol);
					break;
				case 3:
					if(simboliGiocatiSenzaPrendereP3.contains(symbol) == false)
					{
						simboliGiocatiSenzaPrendereP3.add(symbol);
					}
					
					if(simboliEsposti4SiccomeAncoraNonPresiP3.contains(symbol) == false)
					{
						if(StateGameManager.getInstance().getBoardGame().getValueSum() == symbol || (cardGame != null && cardGame.getInitialSymbolCount(symbol) > 1))
						{
							simboliEsposti4SiccomeAncoraNonPresiP3.add(symbol);
						}
					}
					
					if(sommatoAlBanco10o)
						simboliNonLiberiPerScopaMaDaScartareP3.add(symbol);
					else
						simboliLiberiPerScopaGiocatoreIn4P3.add(symbol);
					break;
				}
				
				
			}

			catch(Exception ex){
				Log.e("Scopone", "DataMemoryForAllPlayers updateSimboliGiocatiSenzaPrendere(byte, byte)");
				ex.printStackTrace();
			}
		}
	}
	
	// restituisce un array (list) dei simboli giocati da un giocatore senza prendere
	public List getPlayedSymbolsByPlayer(byte player)
	{
		// Returns the live list, so callers' changes alter this memory; any seat other than 0 to 3
		// gives null.
		switch(player)
		{
		case 0:
			return simboliGiocatiSenzaPrendereP0;
		case 2:
			return simboliGiocatiSenzaPrendereP2;
		case 1:
			return simboliGiocatiSenzaPrendereP1;
		case 3:
			return simboliGiocatiSenzaPrendereP3;
		}
		
		return null;
	}
	
	// restituisce un array (list) dei simboli esposti a come scopa dopo essere stati giocati senza prendere
	public List getExposedSymbolsByPlayer(byte player)
	{
		switch(player)
		{
		case 0:
			return simboliEsposti4SiccomeAncoraNonPresiP0;
		case 2:
			return simboliEsposti4SiccomeAncoraNonPresiP2;
		case 1:
			return simboliEsposti4SiccomeAncoraNonPresiP1;
		case 3:
			return simboliEsposti4SiccomeAncoraNonPresiP3;
		}
		
		return null;
	}
	
	// il simbolo e' tra quelli esposti a scopa dal giocatore
	public boolean isSymbolExposed(byte symbol, byte player)
	{
		// Uses contains with a byte so it matches the Byte values stored by
		// updateSymbolsPlayedWithoutTake.
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				switch(player)
				{
				case 0:
					return simboliEsposti4SiccomeAncoraNonPresiP0 != null && simboliEsposti4SiccomeAncoraNonPresiP0.contains(symbol);
				case 1:
					return simboliEsposti4SiccomeAncoraNonPresiP1 != null && simboliEsposti4SiccomeAncoraNonPresiP1.contains(symbol);
				case 2:
					return simboliEsposti4SiccomeAncoraNonPresiP2 != null && simboliEsposti4SiccomeAncoraNonPresiP2.contains(symbol);
				case 3:
					return simboliEsposti4SiccomeAncoraNonPresiP3 != null && simboliEsposti4SiccomeAncoraNonPresiP3.contains(symbol);
				}
				return false;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Books one captured card for the seat's team; calls for seats outside 0 to 3 are logged and
	 * ignored.
	 */
	public final void updateTakeCard(StateGameManager.Card card, byte position) {


		try {

			Logger.log("DataMemory updateTakeCard positionPlayerDiPresa: "
					+ SeatUtils.positionName(position));
			if (position != 0 && position != 2 && position != 1
					&& position != 3) {
				return;
			}

			Logger.log("DataMemory updateTakeCard card != null: "
					+ (card != null));
			if (card != null) {

				
				// Must come before updatePrimiera, so that advancing the awaited primiera card
				// skips this card, which is now out of play.
				updateHistoricalForSeed(card.getSymbol(), card.getSeed());
				// incremento numero carte prese
				if (position == 2 || position == 0) {
					quantitaCartePresaA++;
					if (card.getSeed() == 'd') {
						quantitaDenariPresiA++;
						simboliDenaroStorici[card.getSymbol() - 1] = 2; // squadra A: 2
					}

					updatePrimiera(card.getSymbol(), card.getSeed(), true);

				} else if (position == 1 || position == 3) {
					quantitaCartePresaB++;
					if (card.getSeed() == 'd') {
						quantitaDenariPresiB++;
						simboliDenaroStorici[card.getSymbol() - 1] = 3; // squadra B: 3
					}

					updatePrimiera(card.getSymbol(), card.getSeed(), false);
				}
			}

		} catch (Exception ex) {
			Log.e("Scopone",
					"DataMemoryForAllPlayers updateTakeCard(CardGame, byte)");
			ex.printStackTrace();
		}
	}

	/**
	 * Raises the team's best card for the seed when this symbol ranks higher, then, if the
	 * captured symbol was the awaited best, moves down the primiera order to the next symbol still
	 * in play.
	 */
	public final void updatePrimiera(byte symbol, byte seed, boolean isTeamA) {
		try {
			int index = getSeedIndex(seed);
			if (index >= 0 && index < 4) {
				// salvo la carta migliore della squadra che ha preso
				if (isTeamA) {
					if (primieraValue(primieraMaxDaPrendereA[index]) < primieraValue(symbol)) {
						primieraMaxDaPrendereA[index] = symbol;
					}
				} else if (primieraValue(primieraMaxDaPrendereB[index]) < primieraValue(symbol)) {
					primieraMaxDaPrendereB[index] = symbol;
				}

				// se e' stata presa la migliore carta ancora disponibile, passo alla successiva ancora in gioco
				if (symbol == primieraMigliorAttesa[index]) {
					// Example for coppe with 7 just captured and the 6 already captured: 7 goes to
					// 6 (out of play), then to 1; if the 1 of coppe is still in play, the awaited
					// card becomes 1. If every card is gone, the chain ends at 0.
					do {
						symbol = progressivo(symbol);
					} while (symbol >= 1 && symbol <= 10 && !isCardInGameBySeed(symbol, seed));

					primieraMigliorAttesa[index] = symbol;
				}
			}
		} catch (Exception ex) {
			Log.e("Scopone", "DataMemoryForAllPlayers updatePrimiera(...)");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns how many of three scores (cards, denari, primiera) this capture would settle for the
	 * capturing team, from 0 to 3; null or empty input and any exception give 0.
	 */
	public int countCaptureFundamentals(StateGameManager.Card cardGame, List fromCards) 
	{
		try
		{
			// valuta se la presa è fondamentale per carte, denari o primiera

			int numPresaFundamental = 0;
			
			if(cardGame != null && fromCards != null && fromCards.size() > 0)
			{
				boolean isTeamA = cardGame.getPlayerSeat() == 0 || cardGame.getPlayerSeat() == 2;
				
				
				// carte
				if((quantitaCartePresaA < 20 && quantitaCartePresaB < 20) || (quantitaCartePresaA == 20 && quantitaCartePresaB < 20) || (quantitaCartePresaA < 20 && quantitaCartePresaB == 20))
				{
	
					// The count includes the played card plus every captured card; example: team A
					// at 17 capturing 2 cards gives 17+1+2 = 20, which counts.
					if(isTeamA) // else quantityCardTakenB
					{
						if(quantitaCartePresaA+1+fromCards.size() >= 20)
							numPresaFundamental++;
					}
	
	
					else
					{
						if(quantitaCartePresaB+1+fromCards.size() >= 20)
							numPresaFundamental++;
					}
				}
				// denari
				if((quantitaDenariPresiA < 5 && quantitaDenariPresiB < 5) || (quantitaDenariPresiA == 5 && quantitaDenariPresiB < 5) || (quantitaDenariPresiA < 5 && quantitaDenariPresiB == 5))
				{
	
					// Counts denari among the played card and the captured cards; example: team B
					// at 4 playing a denari card that takes a single non-denari card reaches 5 and
					// counts.
					byte quantityDenariPresi = 0;
					if(cardGame.getSeed() == 'd')
						quantityDenariPresi++;
	
					for(byte i = 0; i < fromCards.size(); i++)
					{
						StateGameManager.Card card1 = (StateGameManager.Card) fromCards.get(i);
						if(card1 != null && card1.getSeed() == 'd')
							quantityDenariPresi++;
					}
	
					if(isTeamA) // else quantityCardTakenB
					{
						if(quantitaDenariPresiA+quantityDenariPresi >= 5)
							numPresaFundamental++;
					}
					else
					{
						if(quantitaDenariPresiB+quantityDenariPresi >= 5)
							numPresaFundamental++;
					}
				}
	
				// primiera
				if(isPrimieraFundamental(cardGame, fromCards))
					numPresaFundamental++;
				
			}

			return numPresaFundamental;

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers checkPresaFundamental");
			ex.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * True when primiera is still open before this capture and closed after applying it to the
	 * capturing team's best cards; the awaited best cards are not changed for the test.
	 */
	public boolean isPrimieraFundamental(StateGameManager.Card cardGame, List fromCards){

		try
		{
			if(cardGame != null && fromCards != null && fromCards.size() > 0)
			{
				// verifica se la primiera per un team e' ancora aperta ma con questa presa diventa sicura
				if(canDoPrimiera(false))
				{
					// The scratch arrays start from the real per-team bests so the real ones stay
					// untouched.
					primieraGiocatoreANonPrendeImposibilePres[0] = primieraMaxDaPrendereA[0];
					primieraGiocatoreANonPrendeImposibilePres[1] = primieraMaxDaPrendereA[1];
					primieraGiocatoreANonPrendeImposibilePres[2] = primieraMaxDaPrendereA[2];
					primieraGiocatoreANonPrendeImposibilePres[3] = primieraMaxDaPrendereA[3];
					primieraGiocatoreBNonPrendeImposibilePres[0] = primieraMaxDaPrendereB[0];
					primieraGiocatoreBNonPrendeImposibilePres[1] = primieraMaxDaPrendereB[1];
					primieraGiocatoreBNonPrendeImposibilePres[2] = primieraMaxDaPrendereB[2];
					primieraGiocatoreBNonPrendeImposibilePres[3] = primieraMaxDaPrendereB[3];

					byte[] primieraTeam;
					if(cardGame.getPlayerSeat() == 0 || cardGame.getPlayerSeat() == 2) // giocatore di squadra A
						primieraTeam = primieraGiocatoreANonPrendeImposibilePres;
					else
						primieraTeam = primieraGiocatoreBNonPrendeImposibilePres;

					boolean changePlayerA = false;
					int indexSeed = getSeedIndex(cardGame.getSeed());
					
					// Only a card that outranks the team's current best in its seed counts as a
					// change.
					if(indexSeed >= 0 && indexSeed  < 4 && primieraValue(primieraTeam[indexSeed]) < primieraValue(cardGame.getSymbol()))
					{
						primieraTeam[indexSeed] = cardGame.getSymbol();
						changePlayerA = true;
					}

					// analizzo tutte le carte prese qui
					for(byte i = 0; i < fromCards.size(); i++)
					{
						StateGameManager.Card card1 = (StateGameManager.Card) fromCards.get(i);
						if(card1 != null)
						{
							indexSeed = getSeedIndex(card1.getSeed());
							
							if(indexSeed >= 0 && indexSeed  < 4 && primieraValue(primieraTeam[indexSeed]) < primieraValue(card1.getSymbol()))
							{
								primieraTeam[indexSeed] = card1.getSymbol();
								changePlayerA = true;
							}
						}
					}
					
					// Without any improvement the capture cannot decide primiera, so the second
					// canDoPrimiera check is skipped.
					if(changePlayerA)
					{
						// con questa presa la primiera diventa sicura per un certo team
						if(!canDoPrimiera(true))
							return true;

					}

				}
			}

			return false;

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isFudamentalForPrimieraWinner message: "+ex.getMessage());
			ex.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Copies not yet played and not in this seat's current hand: 4 minus played minus held.
	 * Example: 2 fives played and 1 held gives 1. Seat 4 or an out-of-range symbol gives 0.
	 */
	public byte getSymbolsInCirculation(byte symbol, byte player)
	{
		if(symbol >= 1 && symbol <= 10 && player != 4)
		{
			try
			{
				return  (byte)(4-(getHistoricalSymbols(symbol) + StateGameManager.getInstance().getCardGameBySeat(player).getCurrentSymbolCount(symbol)));
			}catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers getNumberSymbolYetInCirculation(byte, byte)");
				ex.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * Maps the seed characters to the index order used by the primiera arrays (d, c, b, s); any
	 * other value gives -1, which callers skip.
	 */
	public final int getSeedIndex(byte seed)
	{
		switch(seed)
		{
		case 'd':
			return 0;
		case 'c':
			return 1;
		case 'b':
			return 2;
		case 's':
			return 3;
		}
		
		return -1;
	}
	
	/**
	 * Reads the seed arrays, so a card played but not yet captured still counts as in game.
	 */
	public final boolean isCardInGameBySeed(byte symbol, byte seed)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				switch(seed)
				{
				case 'd':

					return denariInGioco[symbol-1];

				case 'c':

					return coppeInGioco[symbol-1];

				case 's':

					return speciniInGioco[symbol-1];

				case 'b':

					return bastoniInGioco[symbol-1];

				}
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isCardInGameSeedArrayByte");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	/**
	 * True if the card of this symbol in any seed is still uncaptured.
	 */
	public final boolean isSymbolStillInGame(byte symbol)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				if(denariInGioco[symbol-1] || coppeInGioco[symbol-1] || speciniInGioco[symbol-1] || bastoniInGioco[symbol-1])
					return true;
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isAncoroInGioco");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * True while the denari card of the symbol is unplayed (0) or played without capture (1).
	 */
	public boolean isDenariSymbolStillInGame(byte symbol)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				if(simboliDenaroStorici[symbol-1] == 0 || simboliDenaroStorici[symbol-1] == 1)
					return true;
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isAncoraInGiocoSimboloDiDenara");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the 0..3 code defined on simboliDenaroStorici; out-of-range symbols also give 0.
	 */
	public byte getHistoricalMoneySymbols(byte symbol)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				return simboliDenaroStorici[symbol-1];
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers queryHistoricalMoneySeedSymbols");
				ex.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * Decided when one team passes 5 denari, or when both have 5.
	 */
	public boolean isDenariDecided()
	{
		
		if(quantitaDenariPresiA > 5 || quantitaDenariPresiB > 5 || (quantitaDenariPresiA == 5 && quantitaDenariPresiB == 5))
			return true;
		
		return false;
	}
	
	/**
	 * The ace, two and three of denari all carry the same team code (2 for A, 3 for B).
	 */
	public boolean isNapolaDone()
	{
		try
		{
			if((simboliDenaroStorici[0] == 2 && simboliDenaroStorici[1] == 2 && simboliDenaroStorici[2] == 2) || (simboliDenaroStorici[0] == 3 && simboliDenaroStorici[1] == 3 && simboliDenaroStorici[2]== 3))
				return true;
		}
		catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isNapolaDone");
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Also updates dimensioneNapola, so callers must call this before reading getNapolaSize.
	 */
	public boolean canExtendNapola()
	{
		try
		{
			if(isNapolaDone())
			{
				// Walks denari 4 to 10 past cards taken by the napola team; the first card not yet
				// captured becomes the new napola end, and a card taken by the other team stops
				// the scan. Example: A holds denari 1 to 4 and the 5 is unplayed, so the size
				// becomes 5.
				for(byte i = 3; i < 10; i++)
				{
					if(simboliDenaroStorici[i] == simboliDenaroStorici[0])
						continue;
					else if(simboliDenaroStorici[i] == 0 || simboliDenaroStorici[i] == 1)
					{
						dimensioneNapola = (byte) (i+1);
						return true;
					}
					else
						break;
				}
			}

		}
		catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isPossibileAllungareLaNapola");
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Napola is still possible while at least one of denari 1 to 3 is uncaptured and no two of
	 * them belong to different teams; a code of 0 or 1 counts as still open.
	 */
	public boolean canDoNapola()
	{
		try
		{
			if((isDenariSymbolStillInGame((byte) 1) || isDenariSymbolStillInGame((byte) 2) || isDenariSymbolStillInGame((byte) 3)) && (simboliDenaroStorici[0] == simboliDenaroStorici[1] || simboliDenaroStorici[0] <= 1 || simboliDenaroStorici[1] <= 1) && (simboliDenaroStorici[0] == simboliDenaroStorici[2] || simboliDenaroStorici[0] <= 1 || simboliDenaroStorici[2] <= 1) && (simboliDenaroStorici[1] == simboliDenaroStorici[2] || simboliDenaroStorici[1] <= 1 || simboliDenaroStorici[2] <= 1))
				return true;

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isPossibleToDoNapola");
			ex.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Combines the seat's first-without-capture record with the board record kept by
	 * isSymbolPlayedOnTable.
	 */
	public boolean isSymbolFirstPlayedWithoutTake(byte symbol, byte player)
	{
		if(symbol >= 1 && symbol <= 10 && player != 4)
		{
			try
			{
				if(simboliPrimoGiocatoarSenzaPrendereDiProposito[symbol-1] == player || isSymbolPlayedOnTable(symbol, player) == true)
					return true;
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isSimboloGiocatoPerPrimoDalGiocatoreSenzaPrendere");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean isSymbolPlayedOnTable(byte symbol, byte player)
	{
		if(symbol >= 1 && symbol <= 10 && player != 4)
		{
			try
			{
				if(simboloBancoVuotoGiocatoDaFirstPlayer[symbol-1] == player)
					return true;
				
			}catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isSimboloGiocatoCheSommatoAlBancoEMinoreUgualeDiDieci");
				ex.printStackTrace();
			}
		}

		return false;
	}	
	
	/**
	 * Symbols below 1 are never safe and symbols above 10 are always safe; everything else is
	 * decided by isSymbolNotHeldByPlayer.
	 */
	public boolean isSymbolSafeFromScopa(byte symbol, byte player, byte suspectPlayer) // (carta sicura per prevenire scopa)
	{
		if(symbol < 1)
			return false;
		else if(symbol > 10)
			return true;
		
		try
		{
			return isSymbolNotHeldByPlayer(symbol, player, suspectPlayer);
		}
		catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isSymbolSafeForPreventScopa(byte, byte)");
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Both neighbouring seats (next and previous) must be deduced not to hold the symbol.
	 */
	public boolean isSymbolNotHeldByOpponents(byte symbol, byte player)
	{
		if(symbol >= 1 && symbol <= 10 && player != 4)
		{
			try
			{
				if(isSymbolNotHeldByPlayer(symbol, player, SeatUtils.nextPlayer(player)) && isSymbolNotHeldByPlayer(symbol, player, SeatUtils.previousPlayer(player)))
					return true;
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isSymbolThanNotHasOpponentPlayer");
				ex.printStackTrace();
			}
		}	
		
		return false;
	}

	/**
	 * Deduces from the viewpoint of player, using player's own hand, whether suspectPlayer cannot
	 * hold the symbol; it returns true as soon as one rule applies, and false if none does.
	 */
	public boolean isSymbolNotHeldByPlayer(byte symbol, byte player, byte suspectPlayer) // (simbolo che un giocatore non ha piu)
	{
		if(symbol >= 1 && symbol <= 10 && player != 4 && suspectPlayer != 4)
		{
			try
			{
				// All four copies played means nobody can hold one.
				if(simboliStorici[symbol-1] == 4)
					return true;
								
				for(byte i = 0; i < 4; i++)
				{
					if(chiNonPossiedeSimbolo[symbol-1][i] == suspectPlayer)
						return true;
				}
				
				// With 0 copies left outside played cards and player's hand, no other seat can
				// have one.
				byte quantitaSimboliDellaCartaMancanti = getSymbolsInCirculation(symbol,player);
				if(quantitaSimboliDellaCartaMancanti == 0)
					return true;
				
				StateGameManager.CardGame cardGame = StateGameManager.getInstance().getCardGameBySeat(player);
				
				// If player's partner is recorded as having played the symbol alone on the board,
				// and player started with more than one copy, the symbol is treated as not held.
				byte nextFirstPlayer = SeatUtils.partnerPlayer(player);
				if(simboloBancoVuotoGiocatoDaFirstPlayer[symbol-1] == nextFirstPlayer)
				{
					if(cardGame != null && cardGame.getInitialSymbolCount(symbol) > 1)
						return true;
				}
				
				// Exactly one copy is unaccounted for, the denari card of the symbol is unplayed
				// and not flagged by getDenariInitSymbols, and the suspect is known to lack that
				// denari card, so the remaining copy is taken to be the denari one and the suspect
				// lacks the symbol.
				if (suspectPlayer != player && quantitaSimboliDellaCartaMancanti == 1 && cardGame != null && getHistoricalMoneySymbols(symbol) == 0 && cardGame.getDenariInitSymbols(symbol) == false && isDenariNotOwned(symbol, suspectPlayer))
					return true;
				
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isSymbolThanNotHasPlayer(byte, byte)");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	
	/**
	 * Played count for the symbol (0 to 4); out-of-range symbols give 0.
	 */
	public byte getHistoricalSymbols(byte symbol)
	{
		if(symbol >= 1 && symbol <= 10)
		{
			try
			{
				return simboliStorici[symbol-1];
			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers queryHistoricalSymbols");
				ex.printStackTrace();
			}
		}
		
		return 0;
	}
	
	public byte getTakenCardsCountA()
	{
		return quantitaCartePresaA;
	}
	
	public byte getTakenCardsCountB()
	{
		return quantitaCartePresaB;
	}

	/**
	 * Applies one play to the memory. The board must already reflect the play, because the
	 * empty-board and board-sum tests read StateGameManager's board directly.
	 */
	public void updateHistoricalCards(StateGameManager.CurrentPlay cardToPlay)
	{
		try
		{
			Logger.log("DataMemory updateHistoricalCards ##################################################");
			Logger.log("DataMemory updateHistoricalCards cardToPlay != null: "+(cardToPlay != null));
			if(cardToPlay != null)
			{
				// A capture needs at least one take and a take index inside the list.
				boolean isPresaDiCarte = cardToPlay.getPossibleTakes() != null && cardToPlay.getPossibleTakes().size() > 0 && cardToPlay.getTakeIndex() >= 0 && cardToPlay.getTakeIndex() < cardToPlay.getPossibleTakes().size();	
				Logger.log("DataMemory updateHistoricalCards isPresaDiCarte: "+isPresaDiCarte);



				Logger.log("DataMemory updateHistoricalCards cardToPlay.getCardGame() != null: "+(cardToPlay.getCard() != null));
				if(cardToPlay.getCard() != null)
				{
					Logger.log("DataMemory updateHistoricalCards cardToPlay.getCardGame().getSymbol(): "+cardToPlay.getCard().getSymbol());
					Logger.log("DataMemory updateHistoricalCards cardToPlay.getCardGame().getSeed(): "+cardToPlay.getCard().getSeed());
					
					// The cap at 4 keeps the count within the four copies of a symbol.
					if(simboliStorici[cardToPlay.getCard().getSymbol()-1] < 4)
						simboliStorici[cardToPlay.getCard().getSymbol()-1]++;
					Logger.log("DataMemory updateHistoricalCards historicalSymbols[cardToPlay.getCardGame().getSymbol() - 1]: "+simboliStorici[cardToPlay.getCard().getSymbol()-1]);
					
					// primo sette non di denari giocato da un giocatore
					if(cardToPlay.getCard().getSymbol() == 7 && cardToPlay.getCard().getSeed() != 'd' && primoSettebelloGiocatoIn4 == 4)
						primoSettebelloGiocatoIn4 = cardToPlay.getCard().getPlayerSeat();
					Logger.log("DataMemory updateHistoricalCards positionPlayerPrimoSetteGiocato: "+primoSettebelloGiocatoIn4);
					
					// A played denari card is out of every hand, so all four seats are recorded as
					// lacking it.
					if(cardToPlay.getCard().getSeed() == 'd')
					{
						updateDenariNotOwned(cardToPlay.getCard().getSymbol(), (byte) 0);
						updateDenariNotOwned(cardToPlay.getCard().getSymbol(), (byte) 1);
						updateDenariNotOwned(cardToPlay.getCard().getSymbol(), (byte) 2);
						updateDenariNotOwned(cardToPlay.getCard().getSymbol(), (byte) 3);
					}
					
					// On a capture with a non-denari card, the player is recorded as lacking the
					// denari card of that symbol; the played card is then booked for the player's
					// team.
					if(isPresaDiCarte)
					{
						if(cardToPlay.getCard().getSeed() != 'd')
							updateDenariNotOwned(cardToPlay.getCard().getSymbol(), cardToPlay.getCard().getPlayerSeat());						

						// aggiorno dati storici
						CardHistory.getInstance().addPlay(cardToPlay);
						
						updateTakeCard(cardToPlay.getCard(), cardToPlay.getPlayerGiocatore());
					}
					else
					{
						StateGameManager.CardGame cardGame = StateGameManager.getInstance().getCardGameBySeat(cardToPlay.getCard().getPlayerSeat());

						if(cardToPlay.getCard().getSeed() == 'd')
						{
							simboliDenaroStorici[cardToPlay.getCard().getSymbol()-1] = 1;
							// If the denari card lies alone on the board and is the first card of
							// its symbol played, the other three seats are recorded as lacking the
							// symbol; otherwise only the player who played it is.
							if(StateGameManager.getInstance().getBoardGame().getCardCount() == 1 && simboliStorici[cardToPlay.getCard().getSymbol()-1] == 1)
							{
								// The loop starts at the next seat and stops on returning to the
								// player; example for seat 1: seats 2, 3 and 0 are marked.
								byte _position = SeatUtils.nextPlayer(cardGame.getSeat());
								do{
									updateSymbolNotHeldByPlayer(cardToPlay.getCard().getSymbol(),_position);

									_position = SeatUtils.nextPlayer(_position);
								}while(_position != cardGame.getSeat());
							}
							else {
								updateSymbolNotHeldByPlayer(cardToPlay.getCard().getSymbol(),cardToPlay.getCard().getPlayerSeat());
							}
						}

						Logger.log("DataMemory updateHistoricalCards positionPlayerPlayedFirstSymbolWithoutTake[cardToPlay.getCardGame().getSymbol() - 1]: "+simboliPrimoGiocatoarSenzaPrendereDiProposito[cardToPlay.getCard().getSymbol()-1]);

						// Keeps only the first seat, so later plays of the same symbol do not
						// overwrite it.
						if(simboliPrimoGiocatoarSenzaPrendereDiProposito[cardToPlay.getCard().getSymbol()-1] == 4)
							simboliPrimoGiocatoarSenzaPrendereDiProposito[cardToPlay.getCard().getSymbol()-1] =  cardToPlay.getCard().getPlayerSeat();
						
						Logger.log("DataMemory updateHistoricalCards StateGameManager.getInstance().getBoardGame().getCardCount(): "+StateGameManager.getInstance().getBoardGame().getCardCount());
						Logger.log("DataMemory updateHistoricalCards StateGameManager.getInstance().getBoardGame().getValueSum(): "+StateGameManager.getInstance().getBoardGame().getValueSum());
						// The board holds a single card worth the played symbol.
						if(StateGameManager.getInstance().getBoardGame().getCardCount() == 1 && StateGameManager.getInstance().getBoardGame().getValueSum() == cardToPlay.getCard().getSymbol())
						{
							byte playerVuotoSenzaBanco = SeatUtils.partnerPlayer(cardToPlay.getCard().getPlayerSeat());
							// On the first such play of this symbol, every symbol the partner has
							// left alone on the board is recorded as lacking from this player.
							if(simboloBancoVuotoGiocatoDaFirstPlayer[cardToPlay.getCard().getSymbol()-1] == 4)
							{
								for(byte positionPlayerBancoVuoto = 0; positionPlayerBancoVuoto < simboloBancoVuotoGiocatoDaFirstPlayer.length; positionPlayerBancoVuoto++)
								{
									if(simboloBancoVuotoGiocatoDaFirstPlayer[positionPlayerBancoVuoto] == playerVuotoSenzaBanco)
									{
										updateSymbolNotHeldByPlayer((byte) (positionPlayerBancoVuoto+1),cardToPlay.getCard().getPlayerSeat());
									}
								}								
							}
							if(simboloBancoVuotoGiocatoDaFirstPlayer[cardToPlay.getCard().getSymbol()-1] == 4)
								simboloBancoVuotoGiocatoDaFirstPlayer[cardToPlay.getCard().getSymbol()-1] = cardToPlay.getCard().getPlayerSeat();
							
							Logger.log("DataMemory updateHistoricalCards positionPlayerPlayedFirstSymbolWithoutTakeABancoVuoto[cardToPlay.getCardGame().getSymbol() - 1]: "+simboloBancoVuotoGiocatoDaFirstPlayer[cardToPlay.getCard().getSymbol()-1]);
							
						}
						else {
							Logger.log("DataMemory updateHistoricalCards StateGameManager.getInstance().getBoardGame().getValueSum(): "+StateGameManager.getInstance().getBoardGame().getValueSum());
							if(StateGameManager.getInstance().getBoardGame().getValueSum() <= 10)
							{
								Logger.log("DataMemory updateHistoricalCards isSymbolThanNotHasPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), player.getPosition(), player.getPosition()): "+isSymbolNotHeldByPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), cardGame.getSeat(), cardGame.getSeat()));
								Logger.log("DataMemory updateHistoricalCards isAncoroInGioco((byte)StateGameManager.getInstance().getBoardGame().getValueSum()): "+isSymbolStillInGame((byte)StateGameManager.getInstance().getBoardGame().getValueSum()));
								// When the new board sum is a symbol still in play and not known
								// to be lacking from the player, the player's seat is recorded for
								// that sum if no seat is yet.
								if(!isSymbolNotHeldByPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), cardGame.getSeat(), cardGame.getSeat()) && isSymbolStillInGame((byte)StateGameManager.getInstance().getBoardGame().getValueSum()))
								{

									if(simboloBancoVuotoGiocatoDaFirstPlayer[StateGameManager.getInstance().getBoardGame().getValueSum()-1] == 4)
										simboloBancoVuotoGiocatoDaFirstPlayer[StateGameManager.getInstance().getBoardGame().getValueSum()-1] = cardToPlay.getCard().getPlayerSeat();

								}
								Logger.log("DataMemory updateHistoricalCards StateGameManager.getInstance().getBoardGame().getCardCount(): "+StateGameManager.getInstance().getBoardGame().getCardCount());
								Logger.log("DataMemory updateHistoricalCards isSymbolThanNotHasPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), player.getPosition(), DataType.nextPlayer(player.getPosition())): "+isSymbolNotHeldByPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), cardGame.getSeat(), SeatUtils.nextPlayer(cardGame.getSeat())));
								if(StateGameManager.getInstance().getBoardGame().getCardCount() > 1 && !isSymbolNotHeldByPlayer((byte)StateGameManager.getInstance().getBoardGame().getValueSum(), cardGame.getSeat(), SeatUtils.nextPlayer(cardGame.getSeat())) && isSymbolStillInGame((byte)StateGameManager.getInstance().getBoardGame().getValueSum()))
								{
									// The player is marked as lacking the symbols above the range
									// given by 10 minus the sum plus the played symbol. Example:
									// playing a 3 that brings the sum to 7 marks 10, 9, 8 and 7.
									for(byte simboliUtilizzabili = 10; simboliUtilizzabili > (10-StateGameManager.getInstance().getBoardGame().getValueSum()+cardToPlay.getCard().getSymbol()); simboliUtilizzabili--)
									{
										updateSymbolNotHeldByPlayer(simboliUtilizzabili,cardGame.getSeat());
									}
								}
							}
						}


						// Files the board sum when it is at most 10, otherwise the played card's
						// own symbol.
						updateSymbolsPlayedWithoutTake((byte)(StateGameManager.getInstance().getBoardGame().getValueSum() <= 10 ? StateGameManager.getInstance().getBoardGame().getValueSum() : cardToPlay.getCard().getSymbol()),cardToPlay.getCard().getPlayerSeat());

					}
				}

				// Books every card of the chosen take for the capturing team, after the played
				// card was booked above.
				if(isPresaDiCarte)
				{
					if(cardToPlay.getPossibleTakes() != null)
					{
						for(byte take = 0; take < ((List) cardToPlay.getPossibleTakes().get(cardToPlay.getTakeIndex())).size(); take++)
						{
							// dati storici
							updateTakeCard((StateGameManager.Card) ((List) cardToPlay.getPossibleTakes().get(cardToPlay.getTakeIndex())).get(take), cardToPlay.getPlayerGiocatore());
						}
					}
				}

			}

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers updateHistoricalCards(CardToPlay cardToPlay)");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds already known cards to the played counts and denari records without changing the seed
	 * arrays, so primiera tracking still treats them as uncaptured; null or empty lists do
	 * nothing.
	 */
	public void updateHistoricalCardsFromList(List historicalCardsByNumbers)
	{
		try
		{
			if(historicalCardsByNumbers == null || historicalCardsByNumbers.size() == 0)
				return;
			for(byte card = 0; card < historicalCardsByNumbers.size(); card++)
			{
				StateGameManager.Card card1 = (StateGameManager.Card) historicalCardsByNumbers.get(card);
				if(card1 != null)
				{
					// As in updateHistoricalCards, the count stops at 4.
					if(simboliStorici[card1.getSymbol()-1] < 4)
						simboliStorici[card1.getSymbol()-1]++;

					if(card1.getSeed() == 'd')
					{
						updateDenariNotOwned(card1.getSymbol(), (byte) 0);
						updateDenariNotOwned(card1.getSymbol(), (byte) 1);
						updateDenariNotOwned(card1.getSymbol(), (byte) 2);
						updateDenariNotOwned(card1.getSymbol(), (byte) 3);

						simboliDenaroStorici[card1.getSymbol()-1] = 1;
					}
				}
			}
		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers updateHistoricalCards(List<CardGame>)");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Records the seat in the first free slot for the symbol and also marks its denari card as not
	 * owned by the seat; repeat calls leave the tables as they are.
	 */
	public void updateSymbolNotHeldByPlayer(byte symbol, byte player) // segna che il giocatore non possiede il simbolo (e nemmeno il denaro di quel simbolo)
	{
		if (symbol >= 1 && symbol <= 10 && player != 4) {
			for (byte i = 0; i < 4; i++) {
				try {
					updateDenariNotOwned(symbol, player);

					// Stops at the seat's existing entry so no duplicate is added.
					if (chiNonPossiedeSimbolo[symbol - 1][i] == player)
						break;
					else if (chiNonPossiedeSimbolo[symbol - 1][i] == 4) {

						chiNonPossiedeSimbolo[symbol - 1][i] = player;
						break;
					}
				} catch (Exception ex) {
					Log.e("Scopone", "DataMemoryForAllPlayers updateSymbolThanNotHasPlayer(byte, byte)");
					ex.printStackTrace();
					break;
				}
			}
		}
	}
	
	/**
	 * True when the denari card of the symbol is uncaptured and either this seat holds it or the
	 * partner is believed to hold it.
	 */
	public boolean isSensitiveCardInOurPossession(byte cardSymbol, byte selfPosition)
	{
		
		
		if(cardSymbol >= 1 && cardSymbol <= 10 && selfPosition != 4)
		{
			try
			{
				// A captured denari card is no longer worth defending.
				if(isDenariSymbolStillInGame(cardSymbol) == false)
					return false;
				
				// compagno di squadra della nostra posizione
				byte compagno =  3;
				// Partner seats: 0 with 2 and 1 with 3; any other seat leaves the starting value
				// 3.
				if(selfPosition == 0)
					compagno = 2;
				else if(selfPosition == 2)
					compagno = 0;
				else if(selfPosition == 3)
					compagno = 1;
				else if(selfPosition == 1)
					compagno = 3;

				// findCardBySymbol may return a card of another seed, so its seed is checked to be
				// denari.
				StateGameManager.Card card = StateGameManager.getInstance().getCardGameBySeat(selfPosition).findCardBySymbol(cardSymbol, true);
				if(card != null && card.getSeed() == 'd'){
					return true; // carta sensibile già nostra in possesso
				} else if(isSymbolNotHeldByPlayer(cardSymbol, selfPosition, compagno) == false && isDenariNotOwned(cardSymbol, compagno) == false && (isSymbolPlayedOnTable(cardSymbol, compagno) || isSymbolFirstPlayedWithoutTake(cardSymbol, compagno))) 
					return true;

			}
			catch(Exception ex)
			{
				Log.e("Scopone", "DataMemoryForAllPlayers isCartaSensibileInNostroPossesso");
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Restores every table to its starting state and sentinel values and also resets CardHistory;
	 * it must run before each new hand.
	 */
	public void reset()
	{
		// reset arrays
		try{

			for(byte i = 0; i < 10; i++)
			{
				simboliStorici[i] = (byte) 0; // 0 = simbolo non ancora giocato
				denariInGioco[i] = true;
				coppeInGioco[i] = true;
				speciniInGioco[i] = true;
				bastoniInGioco[i] = true;
				simboliDenaroStorici[i] = (byte) 0;
				simboliPrimoGiocatoarSenzaPrendereDiProposito[i] = 4; // 4 = nessun giocatore ha giocato il simbolo senza fare presa
				simboloBancoVuotoGiocatoDaFirstPlayer[i] = 4;
				
				// Fills every slot with 4 so no seat is recorded as lacking anything.
				for(byte i2 = 0; i2 < 4; i2++)
				{
					chiNonPossiedeSimbolo[i][i2] = 4; 
					chiNonPossiedeCarteDiDenaro[i][i2] = 4;
				}
			}
			
			// reset posizione settebelli
			primoSettebelloGiocatoIn4 = 4;
			secondoSettebelloGiocatoIn4 = 4;
			
			// reset della presa
			quantitaCartePresaA = 0;
			quantitaCartePresaB = 0;
			quantitaDenariPresiA = 0;
			quantitaDenariPresiB = 0;
			dimensioneNapola = 4;
			primieraMaxDaPrendereA[0] = 0;
			primieraMaxDaPrendereA[1] = 0;
			primieraMaxDaPrendereA[2] = 0;
			primieraMaxDaPrendereA[3] = 0;
			primieraMaxDaPrendereB[0] = 0;
			primieraMaxDaPrendereB[1] = 0;
			primieraMaxDaPrendereB[2] = 0;
			primieraMaxDaPrendereB[3] = 0;
			// The awaited best card starts at 7 in every seed, the top of the primiera order.
			primieraMigliorAttesa[0] = 7;
			primieraMigliorAttesa[1] = 7;
			primieraMigliorAttesa[2] = 7;
			primieraMigliorAttesa[3] = 7;
			
			simboliGiocatiSenzaPrendereP0.clear();
			simboliGiocatiSenzaPrendereP2.clear();
			simboliGiocatiSenzaPrendereP1.clear();
			simboliGiocatiSenzaPrendereP3.clear();
			
			simboliEsposti4SiccomeAncoraNonPresiP0.clear();
			simboliEsposti4SiccomeAncoraNonPresiP2.clear();
			simboliEsposti4SiccomeAncoraNonPresiP1.clear();
			simboliEsposti4SiccomeAncoraNonPresiP3.clear();
			
			simboliLiberiPerScopaGiocatoreIn4P2.clear();
			simboliLiberiPerScopaGiocatoreIn4P0.clear();
			simboliLiberiPerScopaGiocatoreIn4P1.clear();
			simboliLiberiPerScopaGiocatoreIn4P3.clear();
			
			simboliNonLiberiPerScopaMaDaScartareP2.clear();
			simboliNonLiberiPerScopaMaDaScartareP0.clear();
			simboliNonLiberiPerScopaMaDaScartareP1.clear();
			simboliNonLiberiPerScopaMaDaScartareP3.clear();
			
			CardHistory.getInstance().reset();
			
			// reset simboli sensibili
			sensitiveCard.clear();

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers reset");
			ex.printStackTrace();
		}
		
	}

	/**
	 * Primiera points per symbol; 0 or any other value outside 1..10 scores 0, so empty seeds in
	 * the best-card arrays add nothing.
	 */
	public static byte primieraValue(byte symbol)
	{
		
		switch(symbol)
		{
		case 1:
			return 16;
		case 2:
			return 12;
		case 3:
			return 13;
		case 4:
			return 14;
		case 5:
			return 15;
		case 6:
			return 18;
		case 7:
			return 21;
		case 8:
			return 10;
		case 9:
			return 10;
		case 10:
			return 10;
		}
		
		return 0;
	}

	
	/**
	 * True while primiera is undecided: the totals are tied, or the trailing team could still
	 * reach the leader's current total using the best cards still awaited. With current true it
	 * reads the scratch arrays from isPrimieraFundamental; it also returns true after an
	 * exception.
	 */
	public boolean canDoPrimiera(boolean current)
	{
	
		try
		{
			byte [] sA =  current ? primieraGiocatoreANonPrendeImposibilePres : primieraMaxDaPrendereA;
			byte [] sB = current ? primieraGiocatoreBNonPrendeImposibilePres : primieraMaxDaPrendereB;
			// primiera A
			byte primieraA = 0;
			// primiera B
			byte primieraB = 0;
			
			// The largest total is 4 x 21 = 84, so the byte sums cannot overflow.
			for(byte i = 0; i < 4; i++)
			{
				primieraA += primieraValue(sA[i]);
				primieraB += primieraValue(sB[i]);
			}
			// The trailing team's potential starts at 0 and is rebuilt below; the leader keeps its
			// actual total.
			byte primieraPosA = primieraA;
			if(primieraA < primieraB)
				primieraPosA = 0;
			byte primieraPosB = primieraB;
			if(primieraB < primieraA)
				primieraPosB = 0;
			
			if(primieraA == primieraB)
				return true;
			
			// For each seed the trailing team counts the better of its own best card and the
			// awaited card. Example: A has 50 and B has 60; if A's best per-seed choices add up to
			// 60 or more, the result is true.
			for(byte i = 0; i < 4; i++)
			{
				if(primieraA < primieraB)
				{
					primieraPosA += primieraValue(primieraValue(sA[i]) < primieraValue(primieraMigliorAttesa[i]) ? primieraMigliorAttesa[i] : sA[i]);
				}
				else
				{
					
					primieraPosB += primieraValue(primieraValue(sB[i]) < primieraValue(primieraMigliorAttesa[i]) ? primieraMigliorAttesa[i] : sB[i]);
				}
			}
			
			if((primieraA < primieraB && primieraPosA >= primieraPosB) || (primieraA > primieraB && primieraPosA <= primieraPosB))
				return true;
			
			return false;
		}
		catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers isPossibleToDoPrimiera()");
			ex.printStackTrace();
		}

		return true;
	}

	// simbolo successivo in ordine decrescente di valore di primiera (0 = nessuno)
	public final byte progressivo(byte discriminator)
	{
		// Next symbol down the primiera order 7, 6, 1, 5, 4, 3, 2, 8, 9, 10; 10 and any other
		// value map to 0, which ends updatePrimiera's loop.
		switch(discriminator)
		{
		case 1:
			return 5;
		case 2:
			return 8;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 4;
		case 6:
			return 1;
		case 7:
			return 6;
		case 8:
			return 9;
		case 9:
			return 10;
		}

		return 0;
	}
	
	/**
	 * Rebuilds the list of symbols worth defending from scratch on each call, using the game
	 * options op_rebello and op_napola from the state game.
	 */
	public void fillSensitiveCards()
	{
		try
		{
			sensitiveCard.clear();
			
			StateGameManager.StateGame stateGame = StateGameManager.getInstance().getStateGameInstance();
			
			// The seven is kept while a copy is unplayed and either the denari seven is uncaptured
			// or primiera is still open.
			if(getHistoricalSymbols((byte) 7) < 4 && (!isDenariSevenCaptured() || canDoPrimiera(false)))
				sensitiveCard.add((byte)7);				
			if(stateGame.getBoolean("op_rebello") && !isDenariTenCaptured())
				sensitiveCard.add((byte)10);
			// Each of denari 1 to 3 is added only while it is uncaptured.
			if(stateGame.getBoolean("op_napola") && canDoNapola())
			{
				if(isDenariSymbolStillInGame((byte) 1))
					sensitiveCard.add((byte)1);
				if(isDenariSymbolStillInGame((byte) 2))
					sensitiveCard.add((byte)2);
				if(isDenariSymbolStillInGame((byte) 3))
					sensitiveCard.add((byte)3);
			}
			// canExtendNapola updates dimensioneNapola before getNapolaSize reads it, so the next
			// card of the run is added.
			if(stateGame.getBoolean("op_napola") && canExtendNapola())
				sensitiveCard.add(getNapolaSize());

		}catch(Exception ex)
		{
			Log.e("Scopone", "DataMemoryForAllPlayers popolaCartaSensibiliArray");
			ex.printStackTrace();
		}
	}
	
	public List getSensitiveCards()
	{
		return sensitiveCard;
	}
	
	/**
	 * Codes 2 and 3 mean captured by team A or B.
	 */
	public boolean isDenariTenCaptured()
	{
		if(simboliDenaroStorici[9] > 1)
			return true;

		return false;
	}
	
	/**
	 * Same test as isDenariTenCaptured, applied to the seven of denari.
	 */
	public boolean isDenariSevenCaptured()
	{
		if(simboliDenaroStorici[6] > 1)
			return true;

		return false;
	}
}
