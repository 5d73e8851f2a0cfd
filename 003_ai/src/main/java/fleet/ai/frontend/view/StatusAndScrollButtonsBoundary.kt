/*
 * Works out from the scroll model whether the scroll-to-bottom control should show and keeps that
 * result as a remembered cell. It then feeds the cell to CellConsumerContent, which animates the
 * control in or out.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class StatusAndScrollButtonsBoundary(
  private val scrollModel: MutableState<ScrollState>,
  private val scrollToTheEndCommand: StateCell<Unit?>,
) : (ElnoviaContext) -> Unit {

  @Composable
  override operator fun invoke(boundary: ElnoviaContext) {
    // ShouldShowScrollToBottomCell reads scrollModel.value.shouldShowScrollToBottom(), so the flag
    // follows whatever scroll state the model holds.
    val shouldShowScrollToBottom = boundary.rememberCell { ShouldShowScrollToBottomCell(scrollModel)(boundary) }
    boundary.CellConsumer(shouldShowScrollToBottom, CellConsumerContent(scrollToTheEndCommand))
  }
}
