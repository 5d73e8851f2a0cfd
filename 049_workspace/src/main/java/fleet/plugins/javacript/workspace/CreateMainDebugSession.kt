/*
 * Creates the main process's debug session by passing the anchor entity and its Node debugger
 * options to createDebugSessionEntity within a shared change.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.SharedChangeScope

internal fun SharedChangeScope.createMainDebugSession(
  anchor: Entity,
  mainOptions: NodeDebuggerOptions,
): DebugSessionEntity {
  return createDebugSessionEntity(anchor, mainOptions)
}
