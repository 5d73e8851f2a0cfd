/*
 * Yields a fixed orchestration-start message string whenever it is invoked.
 */
package fleet.ai.frontend.terminal

private object StartOrchestrationLogMessage: () -> Any {
  override fun invoke(): Any = "Start chat snippets orchestration"
}
