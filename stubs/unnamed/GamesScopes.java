package unnamed;

import com.google.android.gms.common.api.Scope;

// Stand-in for Play Games' scope and the scope types of its client options (play-services-games is
// not served here); the Scope itself is the real one from play-services-basement.
public final class GamesScopes {
    public static final Scope GAMES_SCOPE = new Scope("https://www.googleapis.com/auth/games");

    public enum ScopeType { GAMES, GAMES_LITE }
}
