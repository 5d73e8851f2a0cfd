/*
 * Declares an entity that links a task type to a RunDestinationProvider. The unique index on type
 * allows at most one entity per task type, and the provider is kept as a required transient
 * attribute.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.plugins.runDestination.workspace.api.RunDestinationProvider
import fleet.protocol.run.TaskType

data class RunDestinationProviderEntity(override val eid: EID) : Entity {
    val type by TypeAttr
    val provider by ProviderAttr

    companion object : EntityType<RunDestinationProviderEntity>(RunDestinationProviderEntity::class, ::RunDestinationProviderEntity) {
        val TypeAttr = requiredValue("type", TaskType.serializer(), Indexing.UNIQUE)
        val ProviderAttr = requiredTransient<RunDestinationProvider>("provider")
    }
}
