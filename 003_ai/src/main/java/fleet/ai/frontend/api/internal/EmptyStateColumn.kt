/*
 * Stacks the empty-list placeholder vertically: a 24 dp history icon, a 20 dp gap, the title, a 2
 * dp gap, then the message.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ui.withModifier

/**
 * The title and the message each get the same 224 dp width modifier through withModifier, so both
 * texts share one fixed column width.
 */
internal fun emptyStateColumn(
): ColumnScope.() -> Unit = {
  Icon(
    icon = IconKeys.Vcs.history,
    size = DpSize(24.dp, 24.dp)
  )
  Spacer(modifier = Modifier.height(20.dp))
  withModifier(Modifier.width(224.dp), emptyStateTitle())
  Spacer(modifier = Modifier.height(2.dp))
  withModifier(Modifier.width(224.dp), emptyStateMessage())
}
