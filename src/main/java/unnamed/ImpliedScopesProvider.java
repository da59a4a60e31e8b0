/*
 * Client builder whose implied scopes are always a one-element list holding the games scope,
 * whatever scope type is passed.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

import java.util.Collections;
import java.util.List;

public final class ImpliedScopesProvider extends Api.BaseClientBuilder<Api.AnyClient, GamesScopes.ScopeType> {
    @Override
    public final List getImpliedScopes(GamesScopes.ScopeType scopeType) {
        return Collections.singletonList(GamesScopes.GAMES_SCOPE);
    }
}
