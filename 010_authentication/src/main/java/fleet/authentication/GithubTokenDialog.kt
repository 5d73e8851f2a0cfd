package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.util.enumSetOf
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import elnovia.ui.components.DialogFocusPolicy

val GithubTokenDialogKey: DialogKey<GithubTokenDialogDataEntity> = DialogKey("github-token-dialog")

/**
 * Shows the dialog that logs in to GitHub by a token in [window]; [callback] gets the user the
 * token belongs to and the token, or the cancel.
 */
fun ChangeScope.showGithubTokenDialog(window: WindowEntity, callback: CredentialsCallback): DialogEntity<GithubTokenDialogDataEntity> {
  val data = new(GithubTokenDialogDataEntity) {
    it[GithubTokenDialogDataEntity.callbackAttr] = callback
  }
  return showDialog(window.layout(), GithubTokenDialogKey, data, enumSetOf(CloseOn.CANCEL), DialogFocusPolicy.MODAL)
}

internal suspend fun cancel(dialogData: GithubTokenDialogDataEntity) {
  dialogData.callback.onCancel()
}

/**
 * Asks [server]'s API who [token] belongs to. A known user gets the token as their password and
 * the dialog closes; else the dialog tells why and stays open.
 */
internal suspend fun validateGithubToken(dialog: DialogEntity<GithubTokenDialogDataEntity>, client: HttpClient, token: String, server: String) {
  val dialogData = dialog.userEntity
  change { dialogData[GithubTokenDialogDataEntity.validationInProgressAttr] = true }
  // github.com answers at api.github.com; an enterprise server under /api/v3.
  val url = if (server == "github.com") "https://api.github.com/user" else "https://$server/api/v3/user"
  val login = runCatching {
    val response = client.get(url) { header("Authorization", "token $token") }
    Json.parseToJsonElement(response.bodyAsText()).jsonObject["login"]?.jsonPrimitive?.content
  }
  val user = login.getOrNull()
  if (user == null) {
    change {
      dialogData[GithubTokenDialogDataEntity.errorMessageAttr] = login.exceptionOrNull()?.message ?: "The token is not valid for $server"
      dialogData[GithubTokenDialogDataEntity.validationInProgressAttr] = false
    }
    return
  }
  dialogData.callback.onCredentials(user, token)
  change { delete(dialog) }
}
