package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

// Stand-in for firebase-components' ComponentContainer: the registered instances of each interface.
public final class ComponentContainer {
    private final Map<Class<?>, Set<?>> instances;

    public ComponentContainer(Map<Class<?>, Set<?>> instances) {
        this.instances = instances;
    }

    public Set setOf(Class<?> anInterface) {
        Set<?> set = instances.get(anInterface);
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
    }
}
