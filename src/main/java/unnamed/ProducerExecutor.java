package unnamed;

/**
 * Contract for running a Producer and returning the object it produces.
 */
public interface ProducerExecutor {

    interface Producer {
        Object produce();
    }

    Object execute(Producer job);

}
