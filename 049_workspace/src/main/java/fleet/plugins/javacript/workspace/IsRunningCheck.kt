/*
 * Reports, on each call, whether the anchor's current status is not terminal.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.isTerminal

private class IsRunningCheck(private val anchor: Entity) : () -> Boolean {
  override fun invoke(): Boolean = !anchor.status.isTerminal
}
