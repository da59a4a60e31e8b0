package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stand-in for firebase-components' Component and its Builder: the interface provided, the
// dependencies declared and the factory that create calls with the container.
public final class ComponentBuilder {
    public interface Factory {
        Object create(ComponentContainer container);
    }

    public final Class<?> providedInterface;
    public final List<Dependency> dependencies = new ArrayList<>();
    private Factory factory;

    private ComponentBuilder(Class<?> providedInterface) {
        this.providedInterface = providedInterface;
    }

    public static ComponentBuilder ofInterface(Class<?> providedInterface) {
        return new ComponentBuilder(providedInterface);
    }

    /**
     * This stub adds any dependency, whereas firebase-components throws IllegalArgumentException
     * when the dependency names an interface that the component itself provides.
     */
    public ComponentBuilder add(Dependency dependency) {
        dependencies.add(dependency);
        return this;
    }

    public ComponentBuilder factory(Factory factory) {
        this.factory = factory;
        return this;
    }

    public ComponentBuilder build() {
        if (factory == null) throw new IllegalStateException("Missing required property: factory.");
        return this;
    }

    public Object create(ComponentContainer container) {
        return factory.create(container);
    }
}
