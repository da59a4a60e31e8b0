/*
 * Supplies the coroutine context that callers run their work on.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface DispatcherProvider
{
    CoroutineContext getDispatcher();
}
