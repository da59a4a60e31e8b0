/*
 * Stops one WorkManager work spec inside a database transaction. run reads whether the Processor
 * holds the id in the foreground. With forceStop it calls stopForegroundWork; otherwise it first
 * resets a running non-foreground spec to ENQUEUED, then calls stopWork. The outcome is logged and
 * the transaction committed. endTransaction in finally runs even when a step throws, in which case
 * the transaction is never marked successful.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

public class StopWorkRunnable implements Runnable {
    public static final String TAG = Logger.tagWithPrefix("StopWorkRunnable");

    public final WorkManagerImpl workManager;
    public final String workSpecId;
    public final boolean forceStop;

    public StopWorkRunnable(WorkManagerImpl workManager, String workSpecId, boolean forceStop) {
        this.workManager = workManager;
        this.workSpecId = workSpecId;
        this.forceStop = forceStop;
    }

    @Override
    public void run() {
        WorkDatabase workDatabase = this.workManager.getWorkDatabase();
        Processor processor = this.workManager.getProcessor();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        // The state change and the stop share one transaction, so a failure leaves the spec's
        // stored state unchanged.
        workDatabase.beginTransaction();
        try {
            boolean isEnqueuedInForeground = processor.isEnqueuedInForeground(this.workSpecId);
            boolean isSuccessful;
            if (this.forceStop) {
                isSuccessful = this.workManager.getProcessor().stopForegroundWork(this.workSpecId);
            } else {
                // Only non-foreground work that is RUNNING is moved back to ENQUEUED; foreground
                // work and specs in any other state keep their state.
                if (!isEnqueuedInForeground) {
                    if (workSpecDao.getState(this.workSpecId) == WorkInfo.State.RUNNING) {
                        workSpecDao.setState(WorkInfo.State.ENQUEUED, this.workSpecId);
                    }
                }
                isSuccessful = this.workManager.getProcessor().stopWork(this.workSpecId);
            }
            Logger.get().debug(TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s", this.workSpecId, isSuccessful));
            // Marked successful only after both the stop call and the log complete.
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
