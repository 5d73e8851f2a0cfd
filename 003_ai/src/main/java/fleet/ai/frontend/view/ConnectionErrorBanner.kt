package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

internal data class ConnectionErrorBanner(override val eid: Int) : Entity {
  /**
   * Null when no action name has been stored for this banner.
   */
  val actionDisplayName: String? by ActionDisplayNameAttr

  companion object : EntityType<ConnectionErrorBanner>(ConnectionErrorBanner::class, ::ConnectionErrorBanner) {
    val ActionDisplayNameAttr = optionalValue("actionDisplayName", String.serializer())
  }
}
