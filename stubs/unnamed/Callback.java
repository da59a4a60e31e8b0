package unnamed;

// Stand-in (origin unknown): told when a TaskBase has finished its work.
public interface Callback {
    void onDone();
}
