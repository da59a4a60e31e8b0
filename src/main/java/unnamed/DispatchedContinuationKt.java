/*
 * Resumes a coroutine continuation with a result while respecting its dispatcher and cancellation.
 * resumeCancellable has three paths for a DispatchedContinuation: hand it to its dispatcher, queue
 * it on this thread's active unconfined event loop, or run it inline inside that loop's use count.
 * Any other Continuation is resumed directly. resumeCancellable$default fills in the optional
 * resume handler before delegating.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ThreadLocalEventLoop;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

import java.util.concurrent.CancellationException;

public abstract class DispatchedContinuationKt {
    /**
     * Symbol instances act as sentinel values that no real state can equal.
     */
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUNDEFINED() {
        return UNDEFINED;
    }

    public static final void resumeCancellable(Continuation continuation2, Object obj, Function1 resumeHandler) {
        if (continuation2 instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation2;
            // state is built from obj and resumeHandler; the two dispatch paths store it in
            // _state, and the cancelled path passes it to cancelCompletedResult.
            Object state = ResultUtilsKt.withCancellationHandler(obj, resumeHandler);
            if (dispatchedContinuation.dispatcher.isDispatchNeeded(dispatchedContinuation.getContext())) {
                dispatchedContinuation._state = state;
                // resumeMode 1 is the cancellable mode of kotlinx.coroutines, and both fields must
                // be set before dispatch hands the object to another thread.
                dispatchedContinuation.resumeMode = 1;
                dispatchedContinuation.dispatcher.dispatch(dispatchedContinuation.getContext(), dispatchedContinuation);
                return;
            }
            EventLoop eventLoopCurrentEventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
            // When an unconfined loop is already running on this thread, the continuation is
            // queued on it rather than run here, which keeps nested resumes from deepening the
            // stack.
            if (eventLoopCurrentEventLoop.isUnconfinedLoopActive()) {
                dispatchedContinuation._state = state;
                dispatchedContinuation.resumeMode = 1;
                eventLoopCurrentEventLoop.dispatchUnconfined(dispatchedContinuation);
                return;
            }
            // Each increment here is matched by exactly one decrement: after the try normally, or in the catch
            // when handleException itself throws.
            eventLoopCurrentEventLoop.incrementUseCount(true);
            try {
                Job job = (Job) dispatchedContinuation.getContext().get(Job.Key);
                // A missing Job or an active one lets the resume go ahead; a cancelled Job turns
                // it into a failure carrying the Job's CancellationException.
                if (job == null || job.isActive()) {
                    Continuation delegate = dispatchedContinuation.continuation;
                    Object countOrElement = dispatchedContinuation.countOrElement;
                    CoroutineContext context = delegate.getContext();
                    // The coroutine's thread-context elements are installed for resumeWith and
                    // restored in the finally block, even when resumeWith throws.
                    Object objUpdateThreadContext = ThreadContextKt.updateThreadContext(context, countOrElement);
                    UndispatchedCoroutine undispatchedCoroutineStartUndispatched = objUpdateThreadContext != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, objUpdateThreadContext) : null;
                    try {
                        dispatchedContinuation.continuation.resumeWith(obj);
                    } finally {
                        // If an UndispatchedCoroutine took over the saved context, restoring is
                        // left to it unless clearThreadContext returns true.
                        if (undispatchedCoroutineStartUndispatched == null || undispatchedCoroutineStartUndispatched.clearThreadContext()) {
                            ThreadContextKt.restoreThreadContext(context, objUpdateThreadContext);
                        }
                    }
                } else {
                    CancellationException cancellationException = job.getCancellationException();
                    dispatchedContinuation.cancelCompletedResult$kotlinx_coroutines_core(state, cancellationException);
                    dispatchedContinuation.resumeWith(ResultKt.createFailure(cancellationException));
                }
                // Drains any continuations queued on the unconfined loop while this one ran,
                // before the use count is released.
                while (eventLoopCurrentEventLoop.processUnconfinedEvent()) {
                }
            } catch (Throwable th) {
                try {
                    // Exceptions from resuming or draining go to handleFatalException; if it
                    // returns normally, the decrement after the try still runs.
                    dispatchedContinuation.handleFatalException$kotlinx_coroutines_core(th, null);
                } catch (Throwable th2) {
                    eventLoopCurrentEventLoop.decrementUseCount(true);
                    throw th2;
                }
            }
            eventLoopCurrentEventLoop.decrementUseCount(true);
            return;
        }
        continuation2.resumeWith(obj);
    }

    /**
     * Bit value 2 in the mask i means the caller omitted resumeHandler, so it becomes null: i = 2
     * or 3 gives null, while i = 1 keeps the passed handler.
     */
    public static void resumeCancellable$default(Continuation continuation2, Object obj, Function1 resumeHandler, int i, Object obj2) {
        if ((i & 2) != 0) {
            resumeHandler = null;
        }
        resumeCancellable(continuation2, obj, resumeHandler);
    }
}
