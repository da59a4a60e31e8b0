package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for Firebase Realtime Database's Path: an immutable list of keys; child gives a longer path.
public final class NodePath {
    public final List<DatabasePath> keys;

    public NodePath(List<DatabasePath> keys) {
        this.keys = Collections.unmodifiableList(new ArrayList<>(keys));
    }

    public NodePath child(DatabasePath key) {
        List<DatabasePath> longer = new ArrayList<>(keys);
        longer.add(key);
        return new NodePath(longer);
    }
}
