package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

/**
 * The username an account manager keeps for a git service (a host name such as github.com).
 */
data class GitServiceUser(override val eid: EID) : Entity {
  val manager: GitAccountManager by managerAttr
  val serviceName: String by serviceNameAttr
  val username: String by usernameAttr

  companion object : EntityType<GitServiceUser>(GitServiceUser::class, ::GitServiceUser) {
    val managerAttr = requiredRef<GitAccountManager>("manager", RefFlags.CASCADE_DELETE_BY)
    val serviceNameAttr = requiredValue("serviceName", String.serializer())
    val usernameAttr = requiredValue("username", String.serializer())
  }
}
