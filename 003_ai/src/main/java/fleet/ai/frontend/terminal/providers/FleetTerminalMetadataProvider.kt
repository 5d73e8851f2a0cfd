/*
 * Supplies terminal metadata strings from the terminal context, falling back to "Unknown".
 */
package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.TerminalMetadataProvider

import fleet.frontend.run.impl.terminal.TerminalContext

class FleetTerminalMetadataProvider(
  val context: TerminalContext
) : TerminalMetadataProvider<String> {
  /**
   * Uses the first captured execution unit's working directory, joined with joinToString's default
   * separator; no units or no directory yields "Unknown".
   */
  override fun current(): String = context.captureExecutionUnits()
                                     .firstOrNull()
                                     ?.state
                                     ?.workingDirectory
                                     ?.joinToString() ?: "Unknown"

  override fun shell(): String = context.shellName.name

  override fun user(): String = "Unknown"

  override fun userhome(): String = "Unknown"
}
