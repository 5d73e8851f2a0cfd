package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.common.fs.ConfiguratorId
import fleet.kernel.DurableEntityType

/**
 * Asks that an inactive project root with this configurator is not activated at once: the user is
 * asked to open it as a project instead.
 */
data class PromptOpeningProjectEntity(override val eid: EID) : Entity {
  val configuratorId: ConfiguratorId by configuratorIdAttr

  companion object : DurableEntityType<PromptOpeningProjectEntity>(PromptOpeningProjectEntity::class, ::PromptOpeningProjectEntity) {
    val configuratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer(), Indexing.INDEXED)
  }
}
