/*
 * Calls a supplied reporter and then every registered callback once the reporter is found ready.
 * reportIfReady reports only when pendingCount is 0 and no report has happened yet.
 * reportFullyDrawn sets the flag, runs the callbacks and clears them, all under one lock.
 */
package unnamed;

import androidx.core.util.Preconditions;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public final class FullyDrawnReporter {
    public final List callbacks;
    public boolean fullyDrawnReported;
    public final Executor executor;
    public int pendingCount;
    public final Object lock;
    public final Runnable reportRunnable;
    public boolean reportPending;
    public final Function0 reporter;

    public FullyDrawnReporter(Executor executor, Function0 reportFullyDrawn) {
        Preconditions.checkNotNull(executor, "executor");
        Preconditions.checkNotNull(reportFullyDrawn, "reportFullyDrawn");
        this.executor = executor;
        this.reporter = reportFullyDrawn;
        this.lock = new Object();
        this.callbacks = new ArrayList();

        // Built once here; running it has the same effect as calling reportIfReady on this object.
        reportRunnable = () -> reportIfReady(this);
    }

    public static final void reportIfReady(FullyDrawnReporter fullyDrawnReporter) {
        Preconditions.checkNotNull(fullyDrawnReporter, "this$0");
        Object lock = fullyDrawnReporter.lock;
        synchronized (lock) {
            // reportPending is cleared whether or not the report goes ahead.
            fullyDrawnReporter.reportPending = false;
            if (fullyDrawnReporter.pendingCount == 0 && !fullyDrawnReporter.fullyDrawnReported) {
                fullyDrawnReporter.reporter.invoke();
                // reportFullyDrawn takes the same lock again, and Java monitors are reentrant, so
                // this nested synchronized call does not block.
                fullyDrawnReporter.reportFullyDrawn();
            }
        }
    }

    public final void reportFullyDrawn() {
        synchronized (this.lock) {
            this.fullyDrawnReported = true;
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((Function0) it.next()).invoke();
            }
            // Clearing after the loop means each callback runs at most once, and a later call only
            // runs callbacks added since then.
            callbacks.clear();
        }
    }

    public final boolean isFullyDrawnReported() {
        boolean z;
        synchronized (this.lock) {
            z = this.fullyDrawnReported;
        }
        return z;
    }
}
