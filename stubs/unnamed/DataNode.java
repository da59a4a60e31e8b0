package unnamed;

import java.util.Collections;
import java.util.Map;

// Stand-in for Firebase Realtime Database's Node: a value with named children. A missing child is
// the empty node.
public final class DataNode {
    public static final DataNode EMPTY = new DataNode(null, Collections.<DatabasePath, DataNode>emptyMap());

    public final Object value;
    public final Map<DatabasePath, DataNode> children;

    public DataNode(Object value, Map<DatabasePath, DataNode> children) {
        this.value = value;
        this.children = children;
    }

    public DataNode getChild(DatabasePath key) {
        DataNode child = children.get(key);
        return child == null ? EMPTY : child;
    }
}
