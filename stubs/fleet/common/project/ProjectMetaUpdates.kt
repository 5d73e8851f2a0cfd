// Stand-in for the host's project model: a configurator announcing a metadata value of a project root.
package fleet.common.project

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.serialization.json.JsonElement

/** Sets [value] under [key] for this root, as [configurator] found it; the entry is made if missing. */
suspend fun SharedProjectRootEntity.setMeta(key: String, value: JsonElement, configurator: ConfiguratorId) {
  val root = this
  change {
    shared {
      val meta = lookupMeta(root, key) ?: ProjectMetaEntity.new {
        it[ProjectMetaEntity.keyAttr] = key
        it[ProjectMetaEntity.ownerAttr] = root
      }
      meta[ProjectMetaEntity.actualValueAttr] = value
    }
  }
}
