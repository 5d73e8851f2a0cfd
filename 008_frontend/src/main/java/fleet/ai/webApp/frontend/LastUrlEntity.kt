/*
 * Durable database entity that keeps one required string, lastLocation, serialized as a plain
 * string. The companion object defines both the entity type and its attribute.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class LastUrlEntity(override val eid: Int) : Entity {
  val lastLocation: String by LastLocationAttr

  companion object : DurableEntityType<LastUrlEntity>(LastUrlEntity::class, ::LastUrlEntity) {
    val LastLocationAttr: Attributes<LastUrlEntity>.Required<String> = requiredValue("lastLocation", String.serializer())
  }
}
