/*
 * Immutable list holding exactly one non-null element. Size, iteration, contains, hashing and
 * array copy all work directly on that field.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

public final class SingletonImmutableList extends ImmutableList {
    public final transient Object element;

    public SingletonImmutableList(Object element) {
        // A null element is rejected here with NullPointerException.
        this.element = Preconditions.checkNotNull(element);
    }

    @Override
    public UnmodifiableIterator iterator() {
        return Iterators.singletonIterator(element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public final int hashCode() {
        // Equals List.hashCode for one element: 31 * 1 + element.hashCode().
        return 31 + element.hashCode();
    }

    @Override
    public String toString() {
        // An element printing as a gives "[a]".
        return '[' + element.toString() + ']';
    }

    @Override
    public boolean contains(Object target) {
        // contains(null) is false, because equals must return false for null.
        return element.equals(target);
    }

    @Override
    public boolean isPartialView() {
        // Holds its own element rather than viewing part of a larger array.
        return false;
    }

    @Override
    public int copyIntoArray(Object[] dst, int offset) {
        dst[offset] = element;
        // Returns the next free index, so writing at offset 3 returns 4.
        return offset + 1;
    }

}
