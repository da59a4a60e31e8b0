package unnamed;

public abstract class ResultUtilsKt {
    /**
     * Always returns a successful Result. A Failure is replaced by its unwrapped cause, which is
     * returned as a value instead of being thrown.
     */
    public static final Object unwrapFailure(Object $this$unwrapFailure, Continuation $completion) {
        if ($this$unwrapFailure instanceof Failure) {
            return Result.success(Failures.unwrapCause(((Failure) $this$unwrapFailure).cause));
        }
        return Result.success($this$unwrapFailure);
    }

    /**
     * Returns the value itself when the Result holds no exception. Otherwise it returns a new
     * Failure that wraps the cause.
     */
    public static final Object failureOrValue(Object $this$failureOrValue, CancellableContinuation failure) {
        Throwable cause = Result.exceptionOrNull($this$failureOrValue);
        if (cause == null) {
            return $this$failureOrValue;
        }
        return new Failure(cause, false, 2, null);
    }

    /**
     * On success, a non-null handler is bundled with the value in CompletedWithHandler. A null
     * handler leaves the value unchanged. A failed Result becomes a Failure.
     */
    public static final Object withCancellationHandler(Object $this$withCancellationHandler, Function1 handler) {
        Throwable cause = Result.exceptionOrNull($this$withCancellationHandler);
        if (cause == null) {
            return handler != null ? new CompletedWithHandler($this$withCancellationHandler, handler) : $this$withCancellationHandler;
        }
        return new Failure(cause, false, 2, null);
    }

    // Default-argument bridge: bit 0 of the mask means the handler was left out.
    public static Object withCancellationHandler$default(Object state, Function1 handler, int mask, Object marker) {
        if ((mask & 1) != 0) {
            handler = null;
        }
        return withCancellationHandler(state, handler);
    }
}
