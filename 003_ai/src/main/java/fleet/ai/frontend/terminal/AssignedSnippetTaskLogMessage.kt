/*
 * Returns a constant message string each time it is invoked.
 */
package fleet.ai.frontend.terminal

private object AssignedSnippetTaskLogMessage: () -> Any {
  override fun invoke(): Any = "Assigned snippet terminal task"
}
