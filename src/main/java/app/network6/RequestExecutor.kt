package app.network6

import dispatch.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Helper class to execute requests and return a NetworkResult. Requests are
 * executed within the dispatcher's coroutine context.
 */
public class RequestExecutor
  (private val requestSession: RequestSession) {
  /**
   * Executes a request.
   *
   * @param request The request.
   * @param parser The callback to parse the request.
   * @param <T> The type of the parser result.
   * @return The result of the request execution.
   */
   public suspend fun <T> execute(
    request: Request,
    parser: ResponseParser<T>
  ): NetworkResult<T> = withContext(
    AppDispatchers.instance.dispatcher()
  ) {
    // Any exception from the session or the parser is returned inside the result instead of being
    // thrown.
    try {
      val response = requestSession.execute(request, parser)
      return@withContext NetworkResult(
        response.status, response.result,
        response.body, response.headers
      )
    } catch (e: Exception) {
      return@withContext NetworkResult(e)
    }
  }


  /**
   * Executes a [Request], ignoring the response.
   *
   * @param request the request to execute.
   * @return the result of the request execution.
   */
   public suspend fun executeIgnoringResult(request: Request): NetworkResult<Unit> =
    execute(request, ResponseParser(::ignoreResponse))


  // This no-op parser makes the result Unit whatever the status or body is.
  private fun ignoreResponse(status: Int, headers: Map<String, String>, responseBody: String?) {}
}
