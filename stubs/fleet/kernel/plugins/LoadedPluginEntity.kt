// Stand-in for the host's plug-in kernel: the entity of a loaded plug-in, with its source, version, descriptor and load error.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName
import fleet.dock.api.ShipDescriptor

data class LoadedPluginEntity(override val eid: EID) : Entity {
  val pluginSource: PluginSource by pluginSourceAttr
  val pluginVersion: PluginVersion? by pluginVersionAttr
  val plugin: ShipDescriptor by pluginAttr
  /** Why the plug-in failed to load, or null. */
  val error: String? by errorAttr

  val pluginName: PluginName get() = PluginName(plugin.name)

  companion object : EntityType<LoadedPluginEntity>(LoadedPluginEntity::class, ::LoadedPluginEntity) {
    val pluginSourceAttr = requiredValue("pluginSource", PluginSource.serializer(), Indexing.INDEXED)
    val pluginVersionAttr = optionalValue("pluginVersion", PluginVersion.serializer())
    val pluginAttr = requiredTransient<ShipDescriptor>("plugin")
    val errorAttr = optionalTransient<String>("error")
  }
}
