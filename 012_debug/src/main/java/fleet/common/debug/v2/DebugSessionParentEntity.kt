/*
 * Sealed contract for debug-session parents: a run status plus a rerun flag.
 */
package fleet.common.debug.v2

import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.RunNodeStatus

sealed interface DebugSessionParentEntity : Entity {
  val status: RunNodeStatus
  val canRerun: Boolean
}
