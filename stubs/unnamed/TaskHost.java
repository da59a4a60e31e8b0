package unnamed;

// Stand-in (origin unknown): the host a TaskWithHost notifies when it runs.
public interface TaskHost {
    void onScheduledTask();
}
