/*
 * Converts between kotlin Result values and coroutine completion states. failureOrValue and
 * withCancellationHandler turn a Result.Failure into CompletedExceptionally holding its exception
 * and pass every other value through. withCancellationHandler also wraps a non-failure value with
 * its handler when a handler is given.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletedWithCancellation;

public abstract class ResultUtilsKt {
    /**
     * Turns a completion state into a Result: a Failure becomes a failed Result carrying its
     * cause, any other state a successful Result holding it.
     */
    public static final Object unwrapFailure(Object $this$unwrapFailure, Continuation $completion) {
        if ($this$unwrapFailure instanceof CompletedExceptionally) {
            return ResultKt.createFailure(((CompletedExceptionally) $this$unwrapFailure).cause);
        }
        return $this$unwrapFailure;
    }

    public static final Object failureOrValue(Object $this$failureOrValue, CancellableContinuation failure) {
        // Only a Result.Failure gives a non-null cause. Every other value, null included, is
        // returned unchanged.
        Throwable cause = $this$failureOrValue instanceof Result.Failure ? ((Result.Failure) $this$failureOrValue).exception : null;
        if (cause == null) {
            return $this$failureOrValue;
        }
        // The second constructor argument, false, leaves the exception marked as not yet handled.
        return new CompletedExceptionally(cause, false);
    }

    public static final Object withCancellationHandler(Object $this$withCancellationHandler, Function1 handler) {
        Throwable cause = $this$withCancellationHandler instanceof Result.Failure ? ((Result.Failure) $this$withCancellationHandler).exception : null;
        if (cause == null) {
            // For a value 5 and handler h the result is CompletedWithCancellation(5, h). For 5
            // with a null handler the result is 5 itself.
            return handler != null ? new CompletedWithCancellation($this$withCancellationHandler, handler) : $this$withCancellationHandler;
        }
        return new CompletedExceptionally(cause, false);
    }

    // Default-argument bridge: bit 0 of the mask means the handler was left out.
    public static Object withCancellationHandler$default(Object state, Function1 handler, int mask, Object marker) {
        // With bit 0 set, null replaces whatever was passed as handler, so a success value comes
        // back unwrapped.
        if ((mask & 1) != 0) {
            handler = null;
        }
        return withCancellationHandler(state, handler);
    }
}
