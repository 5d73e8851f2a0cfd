/*
 * Renders one CPU usage entry as a column: a row built from the title and usage, a 4 dp gap, then
 * a compact determinate progress bar fed by the same value.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.CpuUsage
import fleet.compose.theme.components.progressIndicators.ProgressBarDeterminate
import fleet.compose.theme.components.progressIndicators.ProgressBarSize

class CpuUsageColumnContent(private val title: String, private val cpuUsage: CpuUsage) : (ColumnScope) -> Unit {
  override fun invoke(scope: ColumnScope) {
    with(scope) {
      Row { cpuUsageRowContent(title, cpuUsage).invoke(this) }
      Spacer(Modifier.height(4.dp))
      // The usage value is multiplied by 100 before it is passed as progress, so 0.25 becomes 25.
      ProgressBarDeterminate(progress = cpuUsage.value * 100, size = ProgressBarSize.COMPACT)
    }
  }
}
