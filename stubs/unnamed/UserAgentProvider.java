package unnamed;

// Stand-in for firebase-common's UserAgentPublisher (its real registrar classes are package-private).
public interface UserAgentProvider {
    String getUserAgent();
}
