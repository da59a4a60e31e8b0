package unnamed;

// Stand-in (origin unknown): a task that, when run, does its work and then tells its callback.
public abstract class TaskBase implements Runnable {
    public final Callback callback;

    public TaskBase(Callback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
        callback.onDone();
    }
}
