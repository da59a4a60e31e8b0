package unnamed;

// Stand-in for Play services' ListenerHolder (the real ListenerKey constructor is package-private):
// the key of a registered listener, equal for the same listener object and type.
public final class ListenerHolder {
    public static final class ListenerKey<L> {
        private final L listener;
        private final String type;

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ListenerKey && ((ListenerKey<?>) o).listener == listener && ((ListenerKey<?>) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }
}
