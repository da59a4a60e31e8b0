package unnamed;

/**
 * Runs a Producer and returns whatever it produces.
 */
public interface Executor2 {

    interface Producer {
        Object produce();
    }

    Object execute(Producer job);

}
