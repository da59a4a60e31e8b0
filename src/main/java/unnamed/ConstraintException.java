/*
 * Subtype of ValidationException that adds no state and passes its reason string straight to the
 * parent constructor.
 */
package unnamed;

public class ConstraintException extends ValidationException {
    public ConstraintException(String reason) {
        super(reason);
    }
}
