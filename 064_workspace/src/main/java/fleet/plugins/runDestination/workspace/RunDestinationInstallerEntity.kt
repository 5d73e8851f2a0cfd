/*
 * Declares an entity that links a task type to a RunDestinationInstaller. The unique index on type
 * allows at most one entity per task type, and the installer is kept as a required transient
 * attribute.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.plugins.runDestination.workspace.api.RunDestinationInstaller
import fleet.protocol.run.TaskType

data class RunDestinationInstallerEntity(override val eid: EID) : Entity {
    val type by TypeAttr
    val installer by InstallerAttr

    companion object : EntityType<RunDestinationInstallerEntity>(RunDestinationInstallerEntity::class, ::RunDestinationInstallerEntity) {
        val TypeAttr = requiredValue("type", TaskType.serializer(), Indexing.UNIQUE)
        val InstallerAttr = requiredTransient<RunDestinationInstaller>("installer")
    }
}
