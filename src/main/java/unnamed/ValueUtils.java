/*
 * Two static helpers: one returns null, the other returns its argument unchanged.
 */
package unnamed;

public abstract class ValueUtils {

    public static Object nullValue() {
        return null;
    }

    public static Object identity(Object v) {
        return v;
    }

}
