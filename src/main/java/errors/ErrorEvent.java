/*
 * Carries a category, an integer code and a message, all set once in the constructor and read
 * through getters. Nothing checks them, so the two strings may be null.
 */
package errors;

/**
 * An error the collision detection reports to its host.
 */
public class ErrorEvent {

    private final String category;
    private final int errorCode;
    private final String errorMessage;

    public ErrorEvent(String category, int errorCode, String errorMessage) {
        this.category = category;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
