// Stand-in for the host's document model: an anchor in a document that all clients share.
package fleet.common.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class SharedAnchor(override val eid: EID) : Entity {
  companion object : DurableEntityType<SharedAnchor>(SharedAnchor::class, ::SharedAnchor)
}
