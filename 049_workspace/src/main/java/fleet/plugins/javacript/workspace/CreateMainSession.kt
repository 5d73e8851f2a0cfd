/*
 * Wraps createMainDebugSession in a shared block so a plain change scope can create the main debug
 * session and get back the entity it returns.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.shared

internal fun ChangeScope.createMainSession(
  anchor: Entity,
  mainOptions: NodeDebuggerOptions,
): DebugSessionEntity {
  return shared {
    createMainDebugSession(anchor, mainOptions)
  }
}
