package app.network6

import parsing.ParseException

/**
 * Optional callback for parsing the response. If the
 * parser throws an exception, it will result in a NetworkResult holding the exception.
 *
 * @param <T> The parser result type.
 */
public fun interface ResponseParser<T> {

    /**
     * Parses the given response.
     *
     * @param status The HTTP status code.
     * @param headers The response headers.
     * @param responseBody The response body.
     *
     * @return The parsed result.
     *
     * @throws ParseException If the response cannot be parsed.
     */
    @Throws(ParseException::class)
    public fun parse(status: Int, headers: Map<String, String>, responseBody: String?): T
}
