package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.maybeWithTooltip
import elnovia.ElnoviaContext

internal class ContextRow(
  private val entry: AiContextEntry,
  private val colors: ItemCellColors,
) : (RowScope) -> Unit {
  /**
   * The row scope must also be a ElnoviaContext, otherwise this cast throws.
   */
  override fun invoke(row: RowScope) = with(row as ElnoviaContext) {
    // Entries without an icon key get no icon at all.
    if (entry.iconKey != null) {
      Icon(entry.iconKey)
    }
    // The entry name is shown with the tooltip, the description follows it in the row
    maybeWithTooltip(
      tooltipContent = entry.tooltipText,
      tooltipContentBuilder = ContextEntryTooltip(entry, colors),
    )
    // Description uses the secondary text colour, trimmed in the middle when too long.
    UiText(
      text = entry.description,
      color = colors.secondaryText,
      trim = Trim.Middle,
    )
  }
}
