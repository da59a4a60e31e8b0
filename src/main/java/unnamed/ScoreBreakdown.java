package unnamed;

/**
 * The points of one pair in one deal, per category, as in the score_* keys: carte, denari,
 * settebello, primiera, scope, napola, re bello.
 */
public final class ScoreBreakdown {
    public final int cards;
    public final int denari;
    public final int settebello;
    public final int primiera;
    public final int scope;
    public final int napola;
    public final int reBello;

    public ScoreBreakdown(int cards, int denari, int settebello, int primiera, int scope, int napola, int reBello) {
        this.cards = cards;
        this.denari = denari;
        this.settebello = settebello;
        this.primiera = primiera;
        this.scope = scope;
        this.napola = napola;
        this.reBello = reBello;
    }

    public int getTotal() {
        return cards + denari + settebello + primiera + scope + napola + reBello;
    }
}
