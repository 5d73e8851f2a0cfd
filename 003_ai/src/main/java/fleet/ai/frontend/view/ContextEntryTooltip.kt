/*
 * Builds the tooltip content for a context entry. When it is invoked with a rendering context, it
 * draws the entry's name in the text color of the supplied item colors, trimmed in the middle.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class ContextEntryTooltip(
  private val entry: AiContextEntry,
  private val colors: ItemCellColors,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = entry.name,
      color = colors.text,
      trim = Trim.Middle,
    )
  }
}
