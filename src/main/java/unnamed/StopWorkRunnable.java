package unnamed;

import androidx.work.impl.WorkDatabase;

public class StopWorkRunnable implements Runnable {
    public static final String TAG = Logger2.tagFor("StopWorkRunnable");

    public final Processor processor;
    public final String workSpecId;
    public final boolean forceStop;

    public StopWorkRunnable(Processor processor, String workSpecId, boolean forceStop) {
        this.processor = processor;
        this.workSpecId = workSpecId;
        this.forceStop = forceStop;
    }

    @Override
    public void run() {
        WorkDatabase workDatabase = this.processor.getWorkDatabase();
        ProcessorStore processorStore = this.processor.getProcessorStore();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        // The state reset and the stop are committed together in one transaction.
        workDatabase.beginTransaction();
        try {
            boolean isEnqueued = processorStore.isRunning(this.workSpecId);
            boolean isSuccessful;
            if (this.forceStop) {
                isSuccessful = this.processor.getProcessorStore().stopAndRemove(this.workSpecId);
            } else {
                if (!isEnqueued) {
                    // Work the processor is not running but the database still marks RUNNING is
                    // put back to ENQUEUED before stopping.
                    if (workSpecDao.getState(this.workSpecId) == WorkState.RUNNING) {
                        workSpecDao.setState(WorkState.ENQUEUED, this.workSpecId);
                    }
                }
                isSuccessful = this.processor.getProcessorStore().stopWork(this.workSpecId);
            }
            Logger2.get().log(TAG, String.format("StopWorkRunnable for %s; Processor.stopWork = %s", this.workSpecId, isSuccessful));
            // If an exception occurs before this line, endTransaction rolls back every change.
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
