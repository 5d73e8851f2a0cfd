/*
 * Builds the message list column inside paired RTenterScope/RTexitScope calls that must stay
 * balanced and in order. It renders the tab's chat messages, then a spacer sized for the chat
 * status button, then a scroll target. While scrollToTheEndCommand holds a non-null value, the
 * target requests an exact scroll. Its trailing block resets the cell to null, so one write to the
 * cell leads to one scroll.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.localHistory.AiChatRestoreState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.core.ScrollKind
import elnovia.ui.core.ScrollTarget
import elnovia.ui.core.scrollTo

/**
 * Column content of the message list: the messages, space reserved for the chat status button,
 * and a scroll target that performs a pending scroll-to-end command.
 */
internal class MessageListColumnLambda(
  private val aiTab: AiAssistantTabEntity,
  private val restorePoint: AiChatRestoreState?,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (androidx.compose.foundation.layout.ColumnScope) -> Unit {
  override fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope) {
    // This cast assumes the column scope is also a ElnoviaContext. Otherwise it throws.
    val context = columnScope as ElnoviaContext
    RTenterScope(context, 559)
    columnScope.renderMessageList(aiTab, aiTab.chat.messages(), restorePoint)
    RTexitScope(context)
    RTenterScope(context, 561)
    RTenterScope(context, 560)
    // The height is read in its own inner scope, nested inside the scope that then creates the
    // spacer.
    val spacerHeight = context.chatStatusButtonPreservedSpaceHeight()
    RTexitScope(context)
    context.Spacer(Modifier.height(spacerHeight))
    RTexitScope(context)
    RTenterScope(context, 563)
    context.ScrollTarget(content = RTclosure(arrayOf<Any?>(scrollToTheEndCommand), fun ElnoviaContext.(scrollTarget: ScrollTarget) {
      if (scrollToTheEndCommand.read() != null) {
        RTenterScope(this, 562)
        scrollTo(scrollTarget, getCurrent(LocalDensity), kind = ScrollKind.Exact) {
          // Setting the cell back to null ends the pending command; a later non-null write
          // triggers a new scroll.
          scrollToTheEndCommand.update(ScrollToEndUpdateLambda)
        }
        RTexitScope(this)
      }
    }))
    RTexitScope(context)
  }
}
