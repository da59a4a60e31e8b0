package unnamed;

public abstract class CoroutineScopeKt {

    /**
     * A Job is added only when the context has none, so the scope always carries one.
     */
    public static final DispatcherProvider createScopeWithJob(CoroutineContext coroutineContext) {
        if (coroutineContext.get(Job.Key) == null)
            coroutineContext = coroutineContext.plus(JobKt.createJob(null, 1, null));
        return new ContextScope(coroutineContext);
    }

    public static final DispatcherProvider createScope() {
        // The scope uses a supervisor job on the default dispatcher.
        Job job = SupervisorJobs.createSupervisorJob(null, 1, null);
        return new ContextScope(job.plus(Dispatchers.getDispatcher()));
    }

    public static final Object invokeSuspending(SuspendBlock suspendBlock, Continuation2 continuation2) {
        ContinuationWrapper scopeCoroutine = new ContinuationWrapper(continuation2.getContext(), continuation2);
        Object result = CoroutineIntrinsics.start(scopeCoroutine, scopeCoroutine, suspendBlock);
        if (result == SuspendMarkers.getSuspendedMarker()) {
            ProbeCoroutine.onSuspended(continuation2);
        }
        return result;
    }

    public static final boolean isScopeActive(DispatcherProvider coroutineScope) {
        Job job = (Job) coroutineScope.getDispatcher().get(Job.Key);
        // A scope whose context holds no Job is reported as active.
        return job != null ? job.isActive() : true;
    }

}
