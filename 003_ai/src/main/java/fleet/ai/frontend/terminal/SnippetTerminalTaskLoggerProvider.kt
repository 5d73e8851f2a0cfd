/*
 * Provides the logger named ai.terminal.SnippetTerminalTask, requested from KLoggers when invoked.
 */
package fleet.ai.frontend.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object SnippetTerminalTaskLoggerProvider: () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger("ai.terminal.SnippetTerminalTask")
}
