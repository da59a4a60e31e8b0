package unnamed;

// Stand-in for firebase-common's LibraryVersion (package-private in the real artifact): a library
// name and its version.
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }
}
