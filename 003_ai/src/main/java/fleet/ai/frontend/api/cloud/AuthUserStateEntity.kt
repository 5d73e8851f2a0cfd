package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

/**
 * Per-user auth snapshot; user is always set, the rest may be missing.
 */
data class AuthUserStateEntity(override val eid: EID) : Entity {
  val user: JbaUser by User
  val state: GrazieUserState? by State
  val consent: ConsentResult? by Consent
  val failure: AuthFailure? by Failure

  companion object : EntityType<AuthUserStateEntity>(AuthUserStateEntity::class, ::AuthUserStateEntity) {
    val User: Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient and optional: held in memory only, and null when the attribute was never set.
     * State, consent and failure are set independently.
     */
    val State: Optional<GrazieUserState> = optionalTransient("state")
    val Consent: Optional<ConsentResult> = optionalTransient("consent")
    val Failure: Optional<AuthFailure> = optionalTransient("failure")
  }
}
