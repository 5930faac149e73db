/*
 * The two body types a service request can declare: JSON or HTML.
 */
package http

/** Content type of a service request's body. */
enum class ContentType {
    APPLICATION_JSON,
    TEXT_HTML
}
