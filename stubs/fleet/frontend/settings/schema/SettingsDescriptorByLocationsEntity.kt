// Stand-in for the host's settings schema: the schema of the settings that may be stored in a set of locations.
package fleet.frontend.settings.schema

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.common.settings.SettingsLocation
import fleet.schema.common.api.internal.DescriptorHolder

data class SettingsDescriptorByLocationsEntity(override val eid: EID) : Entity {
  val descriptor: DescriptorHolder by Companion.descriptor

  companion object : EntityType<SettingsDescriptorByLocationsEntity>(SettingsDescriptorByLocationsEntity::class, ::SettingsDescriptorByLocationsEntity) {
    val locations = requiredTransient<Set<SettingsLocation>>("locations", Indexing.UNIQUE)
    val descriptor = requiredTransient<DescriptorHolder>("descriptor")
  }
}
