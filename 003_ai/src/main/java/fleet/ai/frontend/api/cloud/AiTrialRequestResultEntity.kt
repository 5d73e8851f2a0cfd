/*
 * Stores the outcome of one user's AI trial request as a database entity. It holds a required user
 * reference and a required state, and both are read through delegated properties bound to the
 * companion's attribute descriptors.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

internal data class AiTrialRequestResultEntity(override val eid: EID) : Entity {
  val user: JbaUser by AiTrialRequestResultEntity.user

  val state: AiTrialRequestState by AiTrialRequestResultEntity.state

  companion object : EntityType<AiTrialRequestResultEntity>(AiTrialRequestResultEntity::class, ::AiTrialRequestResultEntity) {
    val user: Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)

    val state: Required<AiTrialRequestState> = requiredTransient("state")
  }
}
