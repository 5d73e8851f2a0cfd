/*
 * Draws the editor's bottom row: the send and attachment buttons for the tab, enabled according to
 * isEnabled.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import elnovia.ElnoviaContext

internal class SendButtonsContent(
  private val tab: AiAssistantTabEntity,
  private val isEnabled: Boolean,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    context.SendAndAttachmentButtons(tab, isEnabled)
  }
}
