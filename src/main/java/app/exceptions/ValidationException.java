/*
 * Unchecked exception that carries only a message and no cause.
 */
package app.exceptions;

public class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
