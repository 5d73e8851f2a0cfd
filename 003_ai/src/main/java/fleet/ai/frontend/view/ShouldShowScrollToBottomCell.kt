package fleet.ai.frontend.view

import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

internal class ShouldShowScrollToBottomCell(private val scrollModel: MutableState<ScrollState>) : (ElnoviaContext) -> Boolean {
  /**
   * The current scroll state decides whether the button shows.
   */
  override fun invoke(rememberCell: ElnoviaContext): Boolean =
    scrollModel.value.shouldShowScrollToBottom()
}
