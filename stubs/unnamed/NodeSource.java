package unnamed;

import java.util.List;

// Stand-in for Firebase Realtime Database's SyncTree.calcCompleteEventCache: computes the node at a
// path, leaving out the pending writes whose ids are listed.
public interface NodeSource {
    DataNode computeNode(NodePath path, List<Long> writeIdsToExclude);
}
