package unnamed;

import java.util.Collections;
import java.util.List;

public final class ImpliedScopesProvider extends ScopeProvider<GamesClientFactory.ScopeType> {
    public ImpliedScopesProvider() {
        super(null);
    }

    /**
     * The argument is ignored: every scope type implies only the games scope, in an unmodifiable
     * list.
     */
    @Override
    public final List getImpliedScopes(GamesClientFactory.ScopeType scopeType) {
        return Collections.singletonList(GamesClientFactory.GAMES_SCOPE);
    }
}
