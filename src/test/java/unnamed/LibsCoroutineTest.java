/*
 * Plain JUnit tests, run without Robolectric, of helpers over Kotlin coroutine internals, called
 * from Java through their Kotlin-generated classes. They cover a context element, scope creation
 * and activity checks, cancellable resumption, and conversion between Kotlin Result values and
 * coroutine completion states. Recorder serves as the continuation in the resumption tests. It
 * keeps every value resumeWith receives, so a test can read what was delivered and in what order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletedWithCancellation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.DispatchedContinuation;

import org.junit.Test;

public class LibsCoroutineTest {
    /**
     * One key shared by all Tag instances, so a lookup by KEY finds a Tag in any context that
     * holds one.
     */
    static final CoroutineContext.Key<Tag> KEY = new CoroutineContext.Key<Tag>() {};

    static class Tag extends ContextElement {
        /**
         * Giving KEY to the base class is what lets get and minusKey match a Tag.
         */
        Tag() { super(KEY); }
    }

    /** A continuation that records what it is resumed with. */
    static class Recorder implements Continuation<Object> {
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();
        Recorder(CoroutineContext context) { this.context = context; }
        @Override public CoroutineContext getContext() { return context; }
        /**
         * No dispatching or thread hop happens here: each resumption is appended in call order.
         */
        @Override public void resumeWith(Object result) { results.add(result); }
    }

    @Test
    public void contextElementJoinsAContext() {
        Tag tag = new Tag();
        Job job = JobKt.Job((Job) null);
        CoroutineContext both = tag.plus(job);
        assertSame(tag, both.get(KEY));
        assertSame(job, both.get(Job.Key));
        assertSame(tag, tag.get(KEY));
        assertNull(tag.get(Job.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, tag.minusKey(KEY));
        assertSame(tag, tag.minusKey(Job.Key));
        // fold visits each element once, so a count of 2 shows the context holds exactly the tag
        // and the job.
        assertEquals(2, (int) (Integer) both.fold(0, (n, e) -> (Integer) n + 1));
    }

    @Test
    public void scopesCarryAJobAndRunBlocks() {
        CoroutineScope scope = CoroutineScopeKt.createScopeWithJob(EmptyCoroutineContext.INSTANCE);
        Job job = (Job) scope.getCoroutineContext().get(Job.Key);
        assertTrue(CoroutineScopeKt.isScopeActive(scope));
        // Cancelling the job found in the scope's context makes the scope report inactive.
        job.cancel(null);
        assertFalse(CoroutineScopeKt.isScopeActive(scope));

        CoroutineScope supervised = CoroutineScopeKt.createScope();
        // createScope installs the default dispatcher as its interceptor.
        assertSame(Dispatchers.getDefault(), supervised.getCoroutineContext().get(kotlin.coroutines.ContinuationInterceptor.Key));
        assertTrue(CoroutineScopeKt.isScopeActive(supervised));
        // No Job in the context: reported active.
        assertTrue(CoroutineScopeKt.isScopeActive(new ContextScope(EmptyCoroutineContext.INSTANCE)));

        Recorder caller = new Recorder(EmptyCoroutineContext.INSTANCE);
        // A block that returns a value hands it straight back. One that returns the
        // COROUTINE_SUSPENDED marker passes the marker on.
        assertEquals("done", CoroutineScopeKt.invokeSuspending((s, c) -> "done", caller));
        Object suspended = CoroutineScopeKt.invokeSuspending((s, c) -> IntrinsicsKt.getCOROUTINE_SUSPENDED(), caller);
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), suspended);
    }

    @Test
    public void resumeCancellableDeliversOrCancels() {
        Recorder plain = new Recorder(EmptyCoroutineContext.INSTANCE);
        // The continuation here is not dispatched, so the value reaches it directly and is already
        // there after the call.
        DispatchedContinuationKt.resumeCancellable(plain, "direct", null);
        assertEquals("direct", plain.results.get(0));

        Recorder active = new Recorder(JobKt.Job((Job) null));
        // The unconfined dispatcher resumes on the calling thread, so the result can be read right
        // after the call.
        DispatchedContinuationKt.resumeCancellable(new DispatchedContinuation(Dispatchers.getUnconfined(), active), "value", null);
        assertEquals("value", active.results.get(0));

        Job cancelled = JobKt.Job((Job) null);
        cancelled.cancel(null);
        Recorder late = new Recorder(cancelled);
        List<Throwable> handled = new ArrayList<>();
        // The job is cancelled before resuming. The continuation then gets a failure holding a
        // CancellationException instead of the value, and the handler receives the same kind of
        // exception.
        DispatchedContinuationKt.resumeCancellable(new DispatchedContinuation(Dispatchers.getUnconfined(), late), "value",
                (kotlin.jvm.functions.Function1<Throwable, Unit>) cause -> { handled.add(cause); return Unit.INSTANCE; });
        Object failure = late.results.get(0);
        assertTrue(((Result.Failure) failure).exception instanceof CancellationException);
        assertTrue(handled.get(0) instanceof CancellationException);
    }

    @Test
    public void resultsBecomeStatesAndBack() {
        IllegalStateException boom = new IllegalStateException("boom");
        // A Kotlin failure result comes back from failureOrValue as CompletedExceptionally with
        // the same cause, and a plain value passes through unchanged.
        Object failed = kotlin.ResultKt.createFailure(boom);
        assertSame(boom, ((CompletedExceptionally) ResultUtilsKt.failureOrValue(failed, null)).cause);
        assertEquals("v", ResultUtilsKt.failureOrValue("v", null));
        assertSame(boom, ((Result.Failure) ResultUtilsKt.unwrapFailure(new CompletedExceptionally(boom, false), null)).exception);
        assertEquals("v", ResultUtilsKt.unwrapFailure("v", null));
        // With a handler, a plain value is wrapped in CompletedWithCancellation that still carries
        // the result.
        CompletedWithCancellation withHandler = (CompletedWithCancellation) ResultUtilsKt.withCancellationHandler("v", c -> Unit.INSTANCE);
        assertEquals("v", withHandler.result);
        // Through the $default entry with mask 1, the bare value comes back, not a
        // CompletedWithCancellation.
        assertEquals("v", ResultUtilsKt.withCancellationHandler$default("v", c -> Unit.INSTANCE, 1, null));
        // A failure with a null handler still becomes CompletedExceptionally with its cause.
        assertSame(boom, ((CompletedExceptionally) ResultUtilsKt.withCancellationHandler(failed, null)).cause);
    }
}
