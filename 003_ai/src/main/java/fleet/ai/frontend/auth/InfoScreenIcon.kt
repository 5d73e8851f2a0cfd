/*
 * Draws the assistant icon at a fixed 24 by 24 dp. Its receiver matches the iconBuilder parameter
 * of aiScreenIconWithContent.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys

internal fun ColumnScope.InfoScreenIcon() {
  Icon(IconKeys.Ai.assistant, DpSize(24.dp, 24.dp))
}
