package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * The state of the GitHub token dialog: whether a token is being checked, why the last one was
 * refused, and the callback that gets the user and token once one is accepted.
 */
data class GithubTokenDialogDataEntity(override val eid: EID) : Entity {
  val validationInProgress: Boolean by validationInProgressAttr
  val errorMessage: String? by errorMessageAttr
  val callback: CredentialsCallback by callbackAttr

  companion object : EntityType<GithubTokenDialogDataEntity>(GithubTokenDialogDataEntity::class, ::GithubTokenDialogDataEntity) {
    val validationInProgressAttr = requiredValue("validationInProgress", Boolean.serializer(), defaultValue = { false })
    val errorMessageAttr = optionalValue("errorMessage", String.serializer())
    val callbackAttr = requiredTransient<CredentialsCallback>("callback")
  }
}
