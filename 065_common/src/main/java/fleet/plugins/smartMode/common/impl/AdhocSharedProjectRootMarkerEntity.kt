/*
 * Defines a durable database entity that links a configurator id to a shared project root. Both
 * attributes are required, so every marker carries a ConfiguratorId value and a reference to a
 * SharedProjectRootEntity.
 */
package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

data class AdhocSharedProjectRootMarkerEntity(override val eid: EID) : Entity {
    var configuratorId: ConfiguratorId by ConfiguratorIdAttr
    var sharedProjectRootEntity: SharedProjectRootEntity by SharedProjectRootEntityAttr

    companion object : DurableEntityType<AdhocSharedProjectRootMarkerEntity>(
        AdhocSharedProjectRootMarkerEntity::class,
        ::AdhocSharedProjectRootMarkerEntity
    ) {
        val ConfiguratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer())
        /**
         * The reference uses CASCADE_DELETE_BY, which ties the marker's lifetime to the referenced
         * root: deleting the root also removes the marker.
         */
        val SharedProjectRootEntityAttr =
            requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity", RefFlags.CASCADE_DELETE_BY)
    }
}
