package unnamed;

// Stand-in for Play services' ClientSettings as a ServiceApi client receives it.
public interface ClientSetup {
}
