/*
 * Draws one memory row: a title with the used and total sizes pushed to the right, then a compact
 * progress bar filled by the used share.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.MemoryUsage
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressBarDeterminate
import fleet.compose.theme.components.progressIndicators.ProgressBarSize
import fleet.util.formatFileSize
import elnovia.ui.withModifier

private fun ColumnScope.MemoryUsageColumn(
  title: String,
  memoryUsage: MemoryUsage,
) {

  Row {
    UiText(title)
    // Filling the row's width lets the box align the size text to the far end.
    withModifier(Modifier.fillMaxWidth()) {
      Box(contentAlignment = Alignment.TopEnd) {
        UiText("${formatFileSize(memoryUsage.usedBytes)} / ${formatFileSize(memoryUsage.totalBytes)}")
      }
    }
  }
  Spacer(Modifier.height(4.dp))
  // The ratio is scaled by 100, so 256 MB used of 1024 MB gives a progress of 25.
  ProgressBarDeterminate(
    progress = memoryUsage.usedBytes.toFloat() / memoryUsage.totalBytes * 100,
    size = ProgressBarSize.COMPACT,
  )
}
