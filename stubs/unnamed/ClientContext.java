package unnamed;

// Stand-in for the context argument of the ClientOptions constructor; its callers use no member of it.
public interface ClientContext {
}
