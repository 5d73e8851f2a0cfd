package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * What the password dialog shows, and the callback that gets what the user typed into it.
 */
data class PasswordDialogDataEntity(override val eid: EID) : Entity {
  val header: String by headerAttr
  val text: String? by textAttr
  /** The login field's first content; null where the dialog asks for the password alone. */
  val login: String? by loginAttr
  val finishButtonText: String by finishButtonTextAttr
  val loginPlaceholder: String by loginPlaceholderAttr
  val passwordPlaceholder: String by passwordPlaceholderAttr
  val callback: CredentialsCallback by callbackAttr

  /** The text under the header; empty where there is none. */
  val message: String get() = text.orEmpty()

  suspend fun sendCredentials(login: String?, password: String) {
    callback.onCredentials(login, password)
  }

  suspend fun cancel() {
    callback.onCancel()
  }

  companion object : EntityType<PasswordDialogDataEntity>(PasswordDialogDataEntity::class, ::PasswordDialogDataEntity) {
    val headerAttr = requiredValue("header", String.serializer())
    val textAttr = optionalValue("text", String.serializer())
    val loginAttr = optionalValue("login", String.serializer())
    val finishButtonTextAttr = requiredValue("finishButtonText", String.serializer())
    val loginPlaceholderAttr = requiredValue("loginPlaceholder", String.serializer())
    val passwordPlaceholderAttr = requiredValue("passwordPlaceholder", String.serializer())
    val callbackAttr = requiredTransient<CredentialsCallback>("callback")
  }
}
