package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** One load of the bundles: what the load contributed is deleted with it. */
data class TextMateRegistrationEntity(override val eid: EID) : Entity {
  companion object : EntityType<TextMateRegistrationEntity>(TextMateRegistrationEntity::class, ::TextMateRegistrationEntity)
}
