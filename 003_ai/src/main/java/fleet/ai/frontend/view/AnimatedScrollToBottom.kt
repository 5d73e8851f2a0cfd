/*
 * Supplies the content for an animated visibility block. The content is a full-width
 * scroll-to-bottom control whose click writes into the shared scroll-to-end command cell.
 */
package fleet.ai.frontend.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.StateCell

internal class AnimatedScrollToBottom(private val scrollToTheEndCommand: StateCell<Unit?>) : (AnimatedVisibilityScope) -> Unit {
  @Composable
  override operator fun invoke(animatedVisibility: AnimatedVisibilityScope) {
    // The command holds the same cell object that was passed in, so each click stores Unit into
    // the caller's cell.
    animatedVisibility.ScrollToBottom(
      Modifier.fillMaxWidth(),
      onClick = ScrollToBottomCommand(scrollToTheEndCommand),
    )
  }
}
