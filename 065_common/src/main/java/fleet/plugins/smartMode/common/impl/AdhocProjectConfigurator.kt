package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared
import fleet.plugins.smartMode.common.api.AdhocProjectConfiguration

/** The adhoc project configuration registered for documents of this media type, or null. */
val MediaType.adhocProjectConfigurator: AdhocProjectConfiguration?
  get() = entity(AdhocProjectConfiguration.MediaTypeAttr, this)

/** True when [configuratorId] was added to this root by adhoc marking. */
fun SharedProjectRootEntity.isAdhocConfiguratorId(configuratorId: ConfiguratorId): Boolean =
  entities(AdhocSharedProjectRootMarkerEntity.SharedProjectRootEntityAttr, this).any { it.configuratorId == configuratorId }

/** Marks [configuratorId] of [root] as added by adhoc marking, once. */
fun ChangeScope.markSharedProjectRootConfiguratorAsAdhoc(root: SharedProjectRootEntity, configuratorId: ConfiguratorId) {
  if (root.isAdhocConfiguratorId(configuratorId)) return
  shared {
    new(AdhocSharedProjectRootMarkerEntity) {
      it[AdhocSharedProjectRootMarkerEntity.ConfiguratorIdAttr] = configuratorId
      it[AdhocSharedProjectRootMarkerEntity.SharedProjectRootEntityAttr] = root
    }
  }
}
