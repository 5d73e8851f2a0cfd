/*
 * A database entity that links a string key to a LicensePlaque renderer; both attributes are read
 * through the property delegates below.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class FleetLicensePlaqueRenderer(override val eid: EID) : Entity {
  companion object : EntityType<FleetLicensePlaqueRenderer>(FleetLicensePlaqueRenderer::class, ::FleetLicensePlaqueRenderer) {
    /**
     * Indexed as unique, so no two entities share a key value.
     */
    val KeyAttr: Attributes<FleetLicensePlaqueRenderer>.Required<String> = requiredValue("key", String.serializer(), Indexing.UNIQUE)
    /**
     * Unlike the key, it has no serializer.
     */
    val RendererAttr: Attributes<FleetLicensePlaqueRenderer>.Required<LicensePlaque> = requiredTransient("renderer")
  }

  val key: String by KeyAttr
  val renderer: LicensePlaque by RendererAttr
}
