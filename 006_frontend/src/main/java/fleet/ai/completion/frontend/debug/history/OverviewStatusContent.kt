/*
 * Shows an execution's status in a row: a "Status:" label, then a word and a marker chosen from
 * the metadata state. Finished states get a static icon, while an in-progress execution gets a
 * spinner instead. The label sits 8 dp from the status word, and the word sits 4 dp from its
 * marker.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.frontend.icons.IconKeys

internal class OverviewStatusContent(
  private val metadata: AiCompletionExecutionMetadata,
) : RL<RowScope> {
  override fun invoke(scope: RowScope) {
    with(scope) {
      UiText("Status:")
      Spacer(Modifier.width(8.dp))
      // Each of the four listed State values maps to one text-and-marker pair, e.g. FAILED shows
      // "Failed" with the outlined error icon.
      when (metadata.state) {
        AiCompletionExecutionMetadata.State.COMPLETED -> {
          UiText("Completed")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.checkmark)
        }
        AiCompletionExecutionMetadata.State.FAILED -> {
          UiText("Failed")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.errorOutlineWhite)
        }
        AiCompletionExecutionMetadata.State.CANCELLED -> {
          UiText("Cancelled")
          Spacer(Modifier.width(4.dp))
          Icon(IconKeys.close)
        }
        AiCompletionExecutionMetadata.State.IN_PROGRESS -> {
          UiText("In Progress")
          Spacer(Modifier.width(4.dp))
          ProgressSpinner()
        }
      }
    }
  }
}
