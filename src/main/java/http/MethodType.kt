/*
 * Lists the eight standard HTTP methods a service request can use.
 */
package http

/** HTTP method of a service request. */
enum class MethodType {
    GET,
    DELETE,
    POST,
    PUT,
    HEAD,
    OPTIONS,
    PATCH,
    TRACE
}
