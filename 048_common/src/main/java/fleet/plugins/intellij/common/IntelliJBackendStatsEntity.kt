/*
 * Declares a durable entity type holding one required Long duration; the companion object is both
 * the entity type and the owner of its attribute.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class IntelliJBackendStatsEntity(override val eid: EID): Entity {
  companion object : DurableEntityType<IntelliJBackendStatsEntity>(IntelliJBackendStatsEntity::class, ::IntelliJBackendStatsEntity) {
    val DurationInSecondsAttr = requiredValue("durationInSeconds", Long.serializer())
  }

  /**
   * Read-only delegate over DurationInSecondsAttr, so unlike IntellijPluginState this entity
   * offers no setter.
   */
  val durationInSeconds by DurationInSecondsAttr
}
