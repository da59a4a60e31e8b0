package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for firebase-common's GlobalLibraryVersionRegistrar: the one registry of the library
// versions registered at run time, in registration order.
public final class HeartBeatInfo {
    private static final HeartBeatInfo INSTANCE = new HeartBeatInfo();
    private final Set<LibraryVersion> heartBeats = new LinkedHashSet<>();

    public static HeartBeatInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LibraryVersion version) {
        heartBeats.add(version);
    }

    public synchronized Set<LibraryVersion> getAllHeartBeats() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(heartBeats));
    }
}
