// Stand-in for the host's plug-in kernel: the entity of a loaded plug-in, with its source and version.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class LoadedPluginEntity(override val eid: EID) : Entity {
  val pluginSource: PluginSource by pluginSourceAttr
  val pluginVersion: PluginVersion? by pluginVersionAttr

  companion object : EntityType<LoadedPluginEntity>(LoadedPluginEntity::class, ::LoadedPluginEntity) {
    val pluginSourceAttr = requiredValue("pluginSource", PluginSource.serializer(), Indexing.INDEXED)
    val pluginVersionAttr = optionalValue("pluginVersion", PluginVersion.serializer())
  }
}
