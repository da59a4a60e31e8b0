/*
 * Adapts an Android Handler to the Executor interface: fromHandler wraps the handler, and each
 * execute posts the task to the handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class ExecutorsCompat {

    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            this.handler = Objects.requireNonNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            // Handler.post returns false when the Looper is quitting, so the task would never run;
            // that case is reported as RejectedExecutionException.
            if (handler.post(Objects.requireNonNull(runnable))) {
                return;
            }
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }

    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }
}
