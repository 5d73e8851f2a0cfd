/*
 * Draws the context preview of a tab's chat as a box's content, with the layout scope of the
 * column that holds the box.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import fleet.ai.frontend.api.internal.AiAssistantTabEntity

internal class AiChatContextPreviewBoxContent(
  private val columnScope: ColumnScope,
  private val assistantTabEntity: AiAssistantTabEntity,
) : Function1<BoxScope, Unit> {
  override fun invoke(box: BoxScope) {
    // The preview is drawn in the captured column scope, not in the box scope it is given.
    with(columnScope) {
      aiChatContextPreview(assistantTabEntity.chat)
    }
  }
}
