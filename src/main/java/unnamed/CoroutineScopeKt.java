/*
 * Static helpers that build and inspect kotlinx CoroutineScopes and run a suspending block in a
 * scope tied to the caller's continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class CoroutineScopeKt {

    public static final CoroutineScope createScopeWithJob(CoroutineContext coroutineContext) {
        // A fresh Job is added only when the context has none, so the returned scope always
        // carries a Job that can be cancelled.
        if (coroutineContext.get(Job.Key) == null)
            coroutineContext = coroutineContext.plus(JobKt.Job((Job) null));
        return new ContextScope(coroutineContext);
    }

    public static final CoroutineScope createScope() {
        // A SupervisorJob on the default dispatcher keeps one child's failure from cancelling its
        // siblings.
        Job job = SupervisorKt.SupervisorJob((Job) null);
        return new ContextScope(job.plus(Dispatchers.getDefault()));
    }

    public static final Object invokeSuspending(Function2 suspendBlock, Continuation continuation2) {
        ScopeCoroutine scopeCoroutine = new ScopeCoroutine(continuation2.getContext(), continuation2);
        // The block starts without dispatch in the caller's context; the result is either its
        // value or the COROUTINE_SUSPENDED marker.
        Object result = UndispatchedKt.startUndispatchedOrReturn(scopeCoroutine, scopeCoroutine, suspendBlock);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // The debug probe is notified only when the block actually suspended.
            DebugProbesKt.probeCoroutineSuspended(continuation2);
        }
        return result;
    }

    public static final boolean isScopeActive(CoroutineScope coroutineScope) {
        Job job = (Job) coroutineScope.getCoroutineContext().get(Job.Key);
        // A scope with no Job in its context counts as active.
        return job != null ? job.isActive() : true;
    }

}
