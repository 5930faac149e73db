/*
 * For example, 204 counts as successful, while 199 and 300 do not.
 */
package http

object HttpStatusUtils {
    /** True for the 2xx status codes. */
    fun isSuccessful(status: Int): Boolean = status in 200..299
}
