/*
 * Holds one required reference to a user in the database; its companion extends the plain
 * EntityType rather than a durable type.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

internal data class AiTrialRequestProgressEntity(override val eid: Int) : Entity {
  companion object : EntityType<AiTrialRequestProgressEntity>(AiTrialRequestProgressEntity::class, ::AiTrialRequestProgressEntity) {
    /**
     * CASCADE_DELETE_BY deletes this entity when the referenced user is deleted.
     */
    val user = requiredRef<JbaUser>("user", RefFlags.CASCADE_DELETE_BY)
  }

  val user: JbaUser by AiTrialRequestProgressEntity.user
}
