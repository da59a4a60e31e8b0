// Stand-in for Guava's ImmutableList base (its constructor is package-private): a read-only List whose subclasses supply iterator, size, isPartialView and copyIntoArray.
package unnamed;

import com.google.common.collect.UnmodifiableIterator;

import java.util.AbstractList;

public abstract class ImmutableList extends AbstractList {
    @Override
    public abstract UnmodifiableIterator iterator();

    public abstract boolean isPartialView();

    public abstract int copyIntoArray(Object[] dst, int offset);

    @Override
    public Object get(int index) {
        Object[] all = new Object[size()];
        copyIntoArray(all, 0);
        return all[index];
    }
}
