/*
 * Shows AI authentication errors as one non-modal banner dialog in the last focused window.
 * showAiAuthErrorDialogIfNeeded reads the cloud status, turns it into an error and, inside a
 * change, calls showAiAuthErrorDialog. That call either rewrites the error on an open dialog or
 * creates an AiAuthErrorEntity and shows it under AiAuthErrorDialogKey. aiAuthErrorDialog renders
 * that entity, and confirming runs the error's fix trigger, if any, then closes.
 */
@file:JvmName("AiAuthErrorEntityKt")

package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.obtainAiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.toError
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.components.banner.bannerShape
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.shownDialogs
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.components.actionButton
import fleet.kernel.change
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.DialogFocusPolicy

/**
 * The open-dialog lookup and showDialog both use this key, so a second error reuses the dialog
 * already shown.
 */
val AiAuthErrorDialogKey: DialogKey<AiAuthErrorEntity> = DialogKey("ai-auth-error-dialog")

@Composable
internal fun ElnoviaContext.aiAuthErrorDialog(dialog: AiAuthErrorEntity) {
  Banner(
    text = dialog.error.message,
    style = BannerStyle.AI,
    modifier = Modifier.topDialog(shape = bannerShape),
    action = {
      val fix = dialog.error.fix
      if (fix != null) {
        // The button appears only when the error has a fix, and its description falls back to the
        // fix text when absent.
        actionButton(
          CommonTrigger.ConfirmDialog,
          fix.text,
          fix.description ?: fix.text,
          style = aiButtonStyle(),
        )
      }
    }
  )
}

suspend fun showAiAuthErrorDialogIfNeeded(): Boolean {
  val status = obtainAiCloudAuthenticationStatus()
  val error = status.toError()
  // Returns false and shows nothing when there is no error, or when the status is WaitingForToken
  // even though it converts to an error.
  if (error == null || status == AiCloudAuthenticationStatus.Authenticated.WaitingForToken)
    return false

  change {
    showAiAuthErrorDialog(error)
  }
  return true
}

fun ChangeScope.showAiAuthErrorDialog(error: AiAuthenticationError) {
  val window = lastFocusedWindow()
  // singleOrNull gives null for zero or for several matching dialogs, so either case opens a new
  // one.
  val openDialog = shownDialogs(AiAuthErrorDialogKey, window?.layout()).singleOrNull()
  if (openDialog != null) {
    // update error in an open dialog
    set(openDialog.userEntity, AiAuthErrorEntity.ErrorAttr, error)
  }
  else {
    // open a new dialog
    val dialogData = AiAuthErrorEntity.new {
      it[AiAuthErrorEntity.ErrorAttr] = error
    }
    showDialog(window?.layout(), key = AiAuthErrorDialogKey, dialogData,
               enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE),
               DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED,
               onConfirm = {
                 val actionTrigger = dialogData.error.fix?.trigger
                 if (actionTrigger != null) {
                   performAction(actionTrigger)
                 }
                 ConfirmDialogCommand.CLOSE
               })
  }
}

fun ChangeScope.showLicenseExpiredDialog() {
  val error = AiAuthenticationError(message = "Your AI License has expired",
                                    fix = AiAuthenticationError.Fix.from(AuthenticationActionIds.GetProLicense))
  showAiAuthErrorDialog(error)
}
