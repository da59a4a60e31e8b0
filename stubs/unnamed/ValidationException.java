// Stand-in: the validation exception that ConstraintException extends; its library is unknown, so it is a plain unchecked exception with a message.
package unnamed;

public class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
