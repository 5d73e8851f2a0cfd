/*
 * Row header that shows "Source sets:" followed by a Reload link. Each click increments the given
 * tick cell, so anything keyed on the tick's value sees a new value and reruns.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.StateCell
import elnovia.ui.components.Link

internal data class SourceSetsRowContent(val tick: StateCell<Int>) : (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText(text = "Source sets:")
      Spacer(modifier = Modifier.width(8.dp))
      Link(
        title = "Reload", onClick = {
          tick.update { it + 1 }
        }
      )
    }
  }
}
