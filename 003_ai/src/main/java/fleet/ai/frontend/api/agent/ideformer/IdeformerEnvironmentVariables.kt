/*
 * Declares the names of two environment variables, for a port and a logging level, as compile-time
 * constants.
 */
package fleet.ai.frontend.api.agent.ideformer

private object IdeformerEnvironmentVariables {
    const val Port = "IDEFORMER_PORT"
    const val LoggingLevel = "IDEFORMER_LOGGING_LEVEL"
}
