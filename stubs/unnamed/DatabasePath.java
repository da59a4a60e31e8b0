package unnamed;

// Stand-in for Firebase Realtime Database's ChildKey (firebase-database is not served here): one key
// of a database path, equal to another key with the same text.
public final class DatabasePath {
    private final String key;

    private DatabasePath(String key) {
        this.key = key;
    }

    public static DatabasePath fromString(String key) {
        return new DatabasePath(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabasePath && key.equals(((DatabasePath) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
