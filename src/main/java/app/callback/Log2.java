/*
 * Holds a static log method whose body is empty, so calls have no effect.
 */
package app.callback;

public class Log2 {

    public static void log(String message, String reportOtherThanErrors) {
    }
}
