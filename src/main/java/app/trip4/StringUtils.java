/*
 * Reports whether a character sequence is null or has length zero.
 */
package app.trip4;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
