/*
 * Null, empty or whitespace-only text counts as blank, and callers check this before parsing.
 */
package collision2;

public class StringUtils {
	public static boolean isBlank(String content) {
		return content == null || content.trim().length() == 0;
	}
}
