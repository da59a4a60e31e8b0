package unnamed;

import com.google.android.gms.common.api.Api;

import java.util.Collections;
import java.util.List;

public final class ImpliedScopesProvider extends Api.BaseClientBuilder<Api.AnyClient, GamesClientFactory.ScopeType> {
    /**
     * The argument is ignored: every scope type implies only the games scope, in an unmodifiable
     * list.
     */
    @Override
    public final List getImpliedScopes(GamesClientFactory.ScopeType scopeType) {
        return Collections.singletonList(GamesClientFactory.GAMES_SCOPE);
    }
}
