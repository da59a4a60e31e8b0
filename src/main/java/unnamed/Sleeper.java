package unnamed;

/**
 * Pauses the current thread through an interface; DEFAULT calls Thread.sleep, and callers can pass
 * another implementation.
 */
public interface Sleeper {

    void sleep(long milliseconds) throws InterruptedException;

    Sleeper DEFAULT = new Sleeper() {

        @Override
        public void sleep(long milliseconds) throws InterruptedException {
            Thread.sleep(milliseconds);
        }

    };

}
