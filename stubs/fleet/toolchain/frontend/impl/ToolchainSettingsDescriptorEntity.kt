// Stand-in for the host's toolchain settings: how the settings view shows the toolchain bound under one key.
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.layout.WindowEntity
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import kotlinx.serialization.builtins.serializer

data class ToolchainSettingsDescriptorEntity(override val eid: EID) : Entity {
  companion object : EntityType<ToolchainSettingsDescriptorEntity>(ToolchainSettingsDescriptorEntity::class, ::ToolchainSettingsDescriptorEntity) {
    val Key = requiredValue("key", ToolchainKey.serializer(), Indexing.UNIQUE)
    val Group = requiredValue("group", SettingsGroup.serializer())
    val MissingToolchainMessage = optionalValue("missingToolchainMessage", String.serializer())
    val AddButtonText = optionalValue("addButtonText", String.serializer())
  }

  val key by Key
  val group by Group
  val missingToolchainMessage by MissingToolchainMessage
  val addButtonText by AddButtonText

  /** A toolchain as the chooser lists it: its name, else where it is. */
  fun presentableName(description: ToolchainDescription): String =
    description.displayName ?: description.fileAddress?.path?.toString() ?: "<unknown>"

  /** The name of the icon shown beside a toolchain; the stand-in has none. */
  fun icon(description: ToolchainDescription): String? = null

  /** Adding a toolchain opens the host's file chooser, which is not here: nothing is added. */
  suspend fun addToolchain(binding: ActiveToolchainBindEntity, window: WindowEntity) = Unit

  /** Drops the user's choice for [binding], so what is detected applies again. */
  fun reinitialize(binding: ActiveToolchainBindEntity, pluginScope: PluginScope) = binding.changeSelection(null)
}
