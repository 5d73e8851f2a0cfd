package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.util.enumSetOf
import elnovia.ui.components.DialogFocusPolicy

val PasswordDialogKey: DialogKey<PasswordDialogDataEntity> = DialogKey("password-dialog")

/**
 * Shows the password dialog in [window] under [header]; with a [login], it asks for the login too,
 * that text first in its field. [callback] gets what the user typed, or the cancel.
 */
fun ChangeScope.showPasswordDialog(
  window: WindowEntity,
  header: String,
  login: String?,
  text: String?,
  callback: CredentialsCallback,
): DialogEntity<PasswordDialogDataEntity> {
  val data = new(PasswordDialogDataEntity) {
    it[PasswordDialogDataEntity.headerAttr] = header
    it[PasswordDialogDataEntity.textAttr] = text
    it[PasswordDialogDataEntity.loginAttr] = login
    it[PasswordDialogDataEntity.finishButtonTextAttr] = "OK"
    it[PasswordDialogDataEntity.loginPlaceholderAttr] = "Login"
    it[PasswordDialogDataEntity.passwordPlaceholderAttr] = "Password"
    it[PasswordDialogDataEntity.callbackAttr] = callback
  }
  return showDialog(window.layout(), PasswordDialogKey, data, enumSetOf(CloseOn.CANCEL), DialogFocusPolicy.MODAL)
}
