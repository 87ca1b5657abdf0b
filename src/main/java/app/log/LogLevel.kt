/*
 * Severity levels in ascending order; Logger filters by declaration order.
 */
package app.log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, FAULT }
