/*
 * Builds content for an ElnoviaContext that wraps a ProgressSpinner, centered in a Box, in the
 * context's Delayed block.
 */
package fleet.zip.frontend

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import elnovia.ElnoviaContext

internal val ZipViewDelayedContent = { delayed: ElnoviaContext ->
  delayed.Delayed {
    Box(contentAlignment = Alignment.Center) {
      ProgressSpinner()
    }
  }
}
