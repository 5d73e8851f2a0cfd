/*
 * Centers the placeholder column for an empty chat list inside its box, with 18 dp padding on
 * every side.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The align modifier is reachable because the lambda runs in BoxWithConstraintsScope.
 */
internal fun emptyStateBox(
): BoxWithConstraintsScope.() -> Unit = {
  Column(
    modifier = Modifier
      .align(Alignment.Center)
      .padding(all = 18.dp),
    content = emptyStateColumn()
  )
}
