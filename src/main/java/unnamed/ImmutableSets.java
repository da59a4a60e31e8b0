/*
 * Builds an unmodifiable set from an array. It throws NullPointerException on any null element and
 * IllegalArgumentException on the first repeated element.
 */
package unnamed;

import java.util.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ImmutableSets {
    public static <E> Set<E> setOf(E[] elements) {
        Set<E> buf = new HashSet<E>(elements.length);
        for (E e : elements) {
            Objects.requireNonNull(e);
            if (!buf.add(e)) {
                throw new IllegalArgumentException("duplicate element: " + e);
            }
        }
        return Collections.unmodifiableSet(buf);
    }
}
