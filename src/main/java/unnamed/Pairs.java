/*
 * Static factory that wraps two values into an android.util.Pair.
 */
package unnamed;

import android.util.Pair;

public abstract class Pairs {
    public static final Pair of(Object first, Object second) {
        return new Pair(first, second);
    }
}
