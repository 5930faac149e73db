package app.network6

import http.HttpStatusUtils
import kotlin.jvm.JvmOverloads

/**
 * Result of a request.
 */
public class Response<T> @JvmOverloads constructor(
    /**
     * Status from the response.
     */
    public val status: Int,
    /**
     * Result from the response.
     */
    public val result: T?,
    /**
     * Raw response.
     */
    public val body: String?,
    /**
     * Headers that were part of response.
     */
    public val headers: Map<String, String>
) {

    /**
     * Determines if this is a successful request.
     *
     * @return `true` if the request is successful, `false`
     * otherwise.
     */
    public val isSuccessful: Boolean
        get() = HttpStatusUtils.isSuccessful(status)

    /**
     * Equality covers status, result, body and headers; the type argument is not compared, so
     * responses with equal fields but different T are equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Response<*>) return false

        if (status != other.status) return false
        if (result != other.result) return false
        if (body != other.body) return false
        if (headers != other.headers) return false

        return true
    }

    /**
     * Hashes the same four fields as equals; a null result or body adds 0. Example: status 200,
     * null result and body, empty headers gives 200*31*31*31 = 5958200.
     */
    public override fun hashCode(): Int {
        var result1 = status
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        result1 = 31 * result1 + (body?.hashCode() ?: 0)
        result1 = 31 * result1 + headers.hashCode()
        return result1
    }

    override fun toString(): String {
        return "Response(status=$status, result=$result, body=$body, headers=$headers)"
    }
}
