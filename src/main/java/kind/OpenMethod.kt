package kind

/**
 * How a landing page is opened, from the delivery's lp_open_method.
 */
enum class OpenMethod {
    BROWSER,
    WEB_VIEW
}
