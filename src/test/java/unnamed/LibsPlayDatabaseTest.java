/*
 * Checks the two Binding forms. A resolved binding narrows into its DataNode's children as soon as
 * bind is called. A chained binding only extends a path on bind and asks its NodeSource on every
 * build.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LibsPlayDatabaseTest {

    @Test
    public void resolvedBindingNarrowsToTheChildAtOnce() {
        DataNode connected = new DataNode(true, Collections.<DatabasePath, DataNode>emptyMap());
        Map<DatabasePath, DataNode> info = new HashMap<>();
        info.put(DatabasePath.fromString("connected"), connected);
        Binding root = new Binding.ResolvedBinding(new DataNode(null, info));

        assertSame(connected, root.bind(ConnectionPaths.CONNECTED_PATH).build());
        // A path with no entry in the children map yields the shared DataNode.EMPTY.
        assertSame(DataNode.EMPTY, root.bind(ConnectionPaths.SERVER_TIME_OFFSET_PATH).build());
    }

    @Test
    public void chainedBindingExtendsThePathAndComputesOnEveryBuild() {
        List<NodePath> asked = new ArrayList<>();
        NodeSource source = (path, excluded) -> {
            asked.add(path);
            assertEquals(0, excluded.size());
            // The node's value is the key count, so the build results show how deep the path has
            // grown.
            return new DataNode(path.keys.size(), Collections.<DatabasePath, DataNode>emptyMap());
        };
        Binding base = new Binding.ChainedBinding(source, new NodePath(Collections.<DatabasePath>emptyList()));
        Binding bound = base.bind(ConnectionPaths.INFO_PATH).bind(ConnectionPaths.AUTHENTICATED_PATH);

        // Binding twice made no source call. Each build then makes exactly one.
        assertEquals(0, asked.size());
        assertEquals(2, bound.build().value);
        bound.build();
        assertEquals(2, asked.size());
        assertEquals(List.of(DatabasePath.fromString(".info"), DatabasePath.fromString("authenticated")), asked.get(0).keys);
        // base is not changed by the binds made on it, so its path stays empty.
        assertEquals(0, base.build().value);
    }
}
