/*
 * Holds one web log message with its severity level and a Long timestamp.
 */
package fleet.ai.webApp.frontend

data class WebLogLine(
    val message: String,
    val level: WebLogLevel,
    val timestamp: Long
) {
    enum class WebLogLevel {
        Info, Error, Warning
    }
}
