/*
 * Final unchecked exception that either wraps any Exception as its cause or carries a message.
 */
package app.exceptions;

public final class WrappedException extends RuntimeException {

    public WrappedException(Exception e) {
        super(e);
    }

    public WrappedException(String message) {
        super(message);
    }
}
