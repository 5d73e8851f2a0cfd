/*
 * Fills a column with a trial-rejection notice: a header, a line giving the rejection reason, then
 * a row of two buttons. The "Back" button starts a saga on the plugin scope, bound to the user,
 * that cancels the AI trial request. The "Contact Support…" button opens a fixed support-request
 * page through the window manager of its action context.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.cloud.cancelAiTrialRequest
import fleet.authentication.JbaUser
import fleet.common.license.TrialRejectionReason
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.ai.aiLargeSecondaryButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.windowManager
import fleet.kernel.saga
import elnovia.windowManagement.extensions.openUrl

internal class GenericTrialRejectionContent(private val reason: TrialRejectionReason, private val user: JbaUser) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("Trial Request Rejected", style = TextStyleKeys.header2SemiBold)
      // The newline puts the reason on its own line, and the reason is shown through its string
      // form.
      UiText("Trial request was rejected.\nReason: $reason", style = TextStyleKeys.defaultMultiline, paragraphStyle = NoriaParagraphStyle.multiline)
      Spacer(Modifier.height(20.dp))
      Row {
        // The scope is read here, outside the click lambda, so the handler uses the scope captured
        // while the row is built.
        val currentScope = LocalPluginScope.current
        Button(
          text = "Back",
          style = aiLargeSecondaryButtonStyle(),
          onClick = {
            currentScope.saga(user) {
              cancelAiTrialRequest(user)
            }
          })
        Spacer(Modifier.width(8.dp))
        Button(text = "Contact Support…", style = aiLargeButtonStyle(), onClick = {
          actionContext.windowManager.openUrl("https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=6968654445330")
        })
      }
    }
  }
}
