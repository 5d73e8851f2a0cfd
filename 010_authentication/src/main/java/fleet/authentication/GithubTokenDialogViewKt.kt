/*
 * Renders a GitHub login dialog with a server field defaulting to github.com, a password-style
 * token field, a token-creation link built from the server text, an optional error row, and Cancel
 * and Log In buttons. Pressing done in the token field or clicking Log In starts a saga on the
 * plugin scope. That saga takes an HTTP client from its coroutine context and passes the dialog,
 * client, token and server to validateGithubToken. Cancelling, by button or by the Cancel
 * shortcut, calls cancel on the dialog data and then deletes the dialog entity inside change. The
 * dialog data's validationInProgress and errorMessage decide what is enabled and what is shown.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.saga
import fleet.net.HttpClientApi

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.readNonReactive
import elnovia.remember
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.WebLink
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.core.contextActions

@Composable
fun ElnoviaContext.renderGithubTokenDialog(dialog: DialogEntity<GithubTokenDialogDataEntity>) {
  val dialogData = dialog.userEntity
  val pluginScope = localPluginScope.current
  val token = state { createTextInputData("", password = true) }
  // Remembered so the same FocusRequester survives recomposition; defaultFocusOnEnter below uses
  // it to move focus to the token input.
  val tokenInputFocusRequester = remember { FocusRequester() }

  // Registers the close action bound to the Cancel trigger; its callback keeps the button's order:
  // cancel the dialog data first, then delete the dialog.
  Column(modifier = Modifier.contextActions(buildAction(GithubTokenDialogActionIds.Close.id, "Close Dialog") {
    shortcut(CommonTrigger.Cancel)

    callback {
      coroutineScope.launch {
        cancel(dialogData)
        change { delete(dialog) }
      }
    }
  }).topDialog().defaultFocusOnEnter(tokenInputFocusRequester).fillMaxWidth().padding(12.dp)) {
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
      UiText(text = """Log In to GitHub""", style = TextStyleKeys.header2)
      Spacer(modifier = Modifier.height(16.dp))
      UiText(text = """Server""")
      Spacer(modifier = Modifier.height(4.dp))
      // Server text starts as github.com and is not selected when focused, so typing there does
      // not replace the default by accident.
      val server = state { createTextInputData("github.com", selectAllOnFocus = false) }
      TextInput(textInput = textInputModel(
        state = server
      ))

      Spacer(modifier = Modifier.height(16.dp))

      Row(horizontalArrangement = Arrangement.SpaceBetween) {
        UiText(text = """Token""")

        WebLink(
          link = "https://${server.read().content}/settings/tokens/new" +
                 "?description=Fleet%20GitHub%20Integration" +
                 "&scopes=repo%2Cgist%2Cread%3Aorg%2Cworkflow",
          text = "Generate"
        )
      }
      Spacer(modifier = Modifier.height(4.dp))

      TextInput(textInput = textInputModel(
        state = token,

        onDone = {
          if (!dialogData.validationInProgress) {
            // Skipped while a validation is running; `it` is the submitted token text, and the
            // server is read non-reactively because this runs in a callback, not during
            // composition.
            pluginScope.saga(dialogData, name = "GitHub token validation") {
              // The HTTP client is taken from the saga's coroutine context
              val client = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
                "must have an HttpClientApi in coroutine context"
              }
              validateGithubToken(
                dialog,
                client,
                it,
                server.readNonReactive().content
              )
            }
          }
        }
      ), modifier = Modifier.focusRequester(tokenInputFocusRequester))

      Spacer(modifier = Modifier.height(16.dp))

      // The error row and its spacer appear only while errorMessage is non-null.
      dialogData.errorMessage?.let { errorMessage ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          Icon(key = IconKeys.error)
          UiText(text = errorMessage)
        }
        Spacer(modifier = Modifier.height(16.dp))
      }

      Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)
      ) {
        Button(text = "Cancel", action = {
          pluginScope.saga(dialog) {
            cancel(dialogData)
            change { delete(dialog) }
          }
        })

        // Disabled during validation, unlike onDone, which checks the flag itself; here the token
        // comes from the token state instead of a callback argument.
        PrimaryButton(enabled = !dialogData.validationInProgress, text = "Log In", onClick = {
          pluginScope.saga(dialogData) {
            // Throws IllegalStateException with the given message when the saga's context lacks an
            // HttpClientApi, so validation never runs without a client.
            val client = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
              "must have an HttpClientApi in coroutine context"
            }
            validateGithubToken(dialog, client, token.readNonReactive().content, server.readNonReactive().content)
          }
        })
      }
    }
  }
}
