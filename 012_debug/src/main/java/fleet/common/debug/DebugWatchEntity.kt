/*
 * Stores a debugger watch as a durable database entity: the expression, its id, the owning backend
 * provider, a debugger id, an optional document to sync with and an ordering key. The properties
 * read the companion's attributes.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.getRequired
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.service
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebuggerId
import kotlinx.serialization.builtins.serializer

data class DebugWatchEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<DebugWatchEntity>(DebugWatchEntity::class, ::DebugWatchEntity) {
    val ExpressionAttr = requiredValue("expression", String.serializer())
    /**
     * UNIQUE indexing allows at most one watch entity per expression id, so a lookup by id
     * resolves to a single watch.
     */
    val ExpressionIdAttr = requiredValue("expressionId", DebugExpressionId.serializer(), Indexing.UNIQUE)
    /**
     * CASCADE_DELETE_BY ties the watch to its backend provider, so deleting that provider entity
     * also deletes this watch.
     */
    internal val BackendAttr = requiredRef<ServiceProviderEntity>("backend", RefFlags.CASCADE_DELETE_BY)
    val DebuggerIdAttr = requiredValue("debuggerId", DebuggerId.serializer())
    val DocumentForSyncAttr = optionalRef<DocumentEntity>("documentForSync")
    val OrderAttr = requiredValue("order", Long.serializer())
  }

  val expression by DebugWatchEntity.ExpressionAttr

  val expressionId by DebugWatchEntity.ExpressionIdAttr

  val backend: Service<DebugBackendApi>
    get() = this[DebugWatchEntity.BackendAttr].service(DebugBackendApi)!!

  val debuggerId by DebugWatchEntity.DebuggerIdAttr

  val documentForSync by DebugWatchEntity.DocumentForSyncAttr

  val order by DebugWatchEntity.OrderAttr
}
