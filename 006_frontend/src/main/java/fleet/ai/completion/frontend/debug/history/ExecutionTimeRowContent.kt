/*
 * Shows a "Time:" label, an 8 dp gap and the execution duration.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun RowScope.ExecutionTimeRowContent(metadata: AiCompletionExecutionMetadata) {
  UiText("Time:")
  Spacer(Modifier.width(8.dp))
  // The millisecond count becomes a kotlin.time Duration, whose toString prints with units, so
  // 1500 ms shows as "1.5s".
  UiText(metadata.context.duration.millis.toDuration(DurationUnit.MILLISECONDS).toString())
}
