/*
 * Builds the editor popup for an attachment popup entity. It places the popup at the top inside
 * the AI assistant overlay, closes it on focus loss or Escape, and shows either an empty-state
 * view or the attachment list. The list gets a close callback that closes the entity in an
 * asynchronous kernel change.
 */
package fleet.ai.frontend.attachments

import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.ai.frontend.view.AiAssistantOverlayHostKey
import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import elnovia.model.PopupFocusPolicy
import elnovia.model.PopupPlace
import elnovia.model.components.editor.EditorPopup

internal object AiAttachmentPopupRenderer :
  (PluginScope, AiAttachmentPopupEntity) -> EditorPopup {
  override fun invoke(
    scope: PluginScope,
    popupEntity: AiAttachmentPopupEntity,
  ): EditorPopup {
    // Passed to the list view so that choosing an item can dismiss the popup without needing its
    // own change scope.
    val closePopup: () -> Unit = {
      scope.changeAsync {
        popupEntity.close(this)
      }
    }
    // The anchor adjustment moves the popup 4dp left and 4dp up from its computed position.
    // popupEntity.isEmpty decides which content branch renders.
    return popupEntity.toEditorPopup(scope,
                                     focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
                                     place = PopupPlace.Top,
                                     closeOnEscape = true,
                                     hostKey = AiAssistantOverlayHostKey,
                                     anchorAdjustment = { offset, _ ->
                                       offset.copy(x = offset.x - 4.dp, y = offset.y - 4.dp)
                                     },
                                     contents = {
                                       if (popupEntity.isEmpty) {
                                         EmptyAttachmentsPopup()
                                       }
                                       else {
                                         attachmentsPopupView(popupEntity, scope, closePopup)
                                       }
                                     })
  }
}
