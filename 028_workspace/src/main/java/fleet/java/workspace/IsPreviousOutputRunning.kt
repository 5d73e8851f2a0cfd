/*
 * On each call, checks whether the previous output's run node still has a running status.
 */
package fleet.java.workspace

import fleet.common.run.api.isRunning
import fleet.workspace.run.api.RunOutput

internal class IsPreviousOutputRunning(private val previousOutput: RunOutput) : () -> Boolean {
  override fun invoke(): Boolean = previousOutput.runNodeEntity.status.isRunning()
}
