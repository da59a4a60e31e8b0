package unnamed;

// Stand-in for the handler type a ClientOptions carries; its callers use no member of it.
public interface CallbackHandler {
}
