/*
 * Builds a user-agent string from the set of LibraryVersion components and provides it as a
 * UserAgentProvider. component declares the required LibraryVersion set dependency and uses create
 * as its factory. The constructor formats the versions once, and getUserAgent appends heartbeat
 * entries when HeartBeatInfo has any.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class VersionUserAgentPublisher implements UserAgentProvider {
    public final HeartBeatInfo heartBeatInfo;
    public final String userAgent;

    public VersionUserAgentPublisher(Set versions, HeartBeatInfo heartBeatInfo) {
        this.userAgent = formatLibraryVersions(versions);
        this.heartBeatInfo = heartBeatInfo;
    }

    public static ComponentBuilder component() {
        return ComponentBuilder
                .ofInterface(UserAgentProvider.class)
                .add(Dependency.required(LibraryVersion.class))
                .factory(VersionUserAgentPublisher::create)
                .build();
    }

    public static UserAgentProvider create(ComponentContainer container) {
        return new VersionUserAgentPublisher(
                container.setOf(LibraryVersion.class),
                HeartBeatInfo.getInstance());
    }

    /**
     * Entries are written as name/version in the set's iteration order, with a single space only
     * between entries and none at the end.
     */
    public static String formatLibraryVersions(Set set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = (LibraryVersion) it.next();
            stringBuilder.append(next.getLibraryName());
            stringBuilder.append('/');
            stringBuilder.append(next.getVersion());
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        if (this.heartBeatInfo.getAllHeartBeats().isEmpty()) {
            return this.userAgent;
        }
        // Heartbeats go through the same formatter, so getAllHeartBeats must return LibraryVersion
        // entries or the cast inside formatLibraryVersions fails.
        return this.userAgent + " " + formatLibraryVersions(this.heartBeatInfo.getAllHeartBeats());
    }
}
