/*
 * Models a value that is either already resolved (ResolvedBinding, holding a DataNode) or deferred
 * (ChainedBinding, a NodeSource plus a NodePath). bind narrows a binding by a DatabasePath and
 * returns a new binding, leaving the receiver unchanged. build yields the DataNode; the chained
 * form computes it from its source on every call.
 */
package unnamed;

import java.util.ArrayList;

public abstract class Binding {
     public abstract Binding bind(DatabasePath pattern);
     public abstract DataNode build();

    public static class ResolvedBinding extends Binding {
        public final DataNode value;

        public ResolvedBinding(DataNode value) {
            this.value = value;
        }

        @Override
        public Binding bind(DatabasePath pattern) {
            // The child lookup happens here, so the resolved form fixes its value at bind time.
            DataNode resolvedValue = value.getChild(pattern);
            return new ResolvedBinding(resolvedValue);
        }

        @Override
        public DataNode build() {
            return value;
        }
    }

    public static class ChainedBinding extends Binding {
        public final NodeSource source;
        public final NodePath transform;

        public ChainedBinding(NodeSource source, NodePath transform) {
            this.source = source;
            this.transform = transform;
        }

        @Override
        public Binding bind(DatabasePath pattern) {
            // Only the path grows; the new binding shares the same source reference.
            NodePath patternedTrasform = this.transform.child(pattern);
            return new ChainedBinding(this.source, patternedTrasform);
        }

        @Override
        public DataNode build() {
            // A fresh empty list goes to computeNode on every build, so nothing carries over
            // between calls.
            return this.source.computeNode(this.transform, new ArrayList<>());
        }
    }
}
