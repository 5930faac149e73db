package app.network6

/**
 * Request execution boundary.
 */
public interface RequestSession {
    /**
     * Executes a request.
     */
    public fun <T> execute(request: Request, parser: ResponseParser<T>): Response<T>
}
