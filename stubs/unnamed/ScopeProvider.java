package unnamed;

import java.util.List;

// Stand-in for the Play services client builder's scope part (Api.BaseClientBuilder, whose real
// constructor takes no argument): the OAuth scopes that options of type T imply.
public abstract class ScopeProvider<T> {
    public final Object key;

    public ScopeProvider(Object key) {
        this.key = key;
    }

    public abstract List getImpliedScopes(T options);
}
