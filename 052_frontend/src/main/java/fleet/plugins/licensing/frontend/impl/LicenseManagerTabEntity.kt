/*
 * Declares a rhizomedb entity type keyed only by its EID, with a companion that builds instances
 * from an EID.
 */
package fleet.plugins.licensing.frontend.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class LicenseManagerTabEntity(override val eid: EID) : Entity {
  companion object : EntityType<LicenseManagerTabEntity>(LicenseManagerTabEntity::class, ::LicenseManagerTabEntity)
}
