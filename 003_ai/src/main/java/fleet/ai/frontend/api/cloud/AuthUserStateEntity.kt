/*
 * Holds one user's AI service authentication result as a database entity: the backend user state,
 * consent result, failure kind and terms of service id. Only the user reference is required. The
 * other four attributes are optional, so their properties read null until they are set.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

data class AuthUserStateEntity(override val eid: EID) : Entity {
  val user: JbaUser by AuthUserStateEntity.user
  val state: GrazieUserState? by AuthUserStateEntity.state
  val consent: ConsentResult? by AuthUserStateEntity.consent
  val failure: AuthFailure? by AuthUserStateEntity.failure
  /** The terms of service the user is asked to agree to, where the AI service named them. */
  val termsOfServiceId: String? by AuthUserStateEntity.termsOfServiceId

  companion object : EntityType<AuthUserStateEntity>(AuthUserStateEntity::class, ::AuthUserStateEntity) {
    /**
     * Declared with the same CASCADE_DELETE_BY flag that AiTrialRequestResultEntity uses for its
     * user reference.
     */
    val user: Required<JbaUser> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
    val state: Optional<GrazieUserState> = optionalTransient("state")
    val consent: Optional<ConsentResult> = optionalTransient("consent")
    val failure: Optional<AuthFailure> = optionalTransient("failure")
    val termsOfServiceId: Optional<String> = optionalTransient("termsOfServiceId")
  }
}
