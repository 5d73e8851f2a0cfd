package fleet.ai.frontend.view

import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

internal class ShouldShowScrollToBottomCell(private val scrollModel: MutableState<ScrollState?>) : (ElnoviaContext) -> Boolean {
  /**
   * A null scroll state goes to shouldShowScrollToBottom unchanged.
   */
  override fun invoke(rememberCell: ElnoviaContext): Boolean =
    shouldShowScrollToBottom(scrollModel.value)
}
