package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * The one entity that holds the signed-in user; without a user, nobody is signed in.
 */
data class JbaAuthenticationStatusEntity(override val eid: EID) : Entity {
  val user: JbaUser? by userAttr

  val status: JbaAuthenticationStatus
    get() = user?.let { JbaAuthenticationStatus.Authenticated(it) } ?: JbaAuthenticationStatus.NotAuthenticated

  companion object : EntityType<JbaAuthenticationStatusEntity>(JbaAuthenticationStatusEntity::class, ::JbaAuthenticationStatusEntity) {
    val userAttr = optionalRef<JbaUser>("user")
  }
}
