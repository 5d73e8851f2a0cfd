// Stand-in for the host's kernel: what an internal-mode alteration of entities may do; the stand-in shares no entity with another
// side of the workspace, so there is nothing to disconnect.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity

class AlterEntitiesScope {
  /** Detaches [entity] from the other sides that share it. */
  @Suppress("UNUSED_PARAMETER")
  fun disconnect(entity: Entity?) {}
}
