/*
 * Draws one filtration step as a list row: a pass or error icon, then the step's name and its
 * duration in milliseconds. Both texts are highlighted against the list's matcher and colored from
 * the ItemCellColors that the list cell passes in.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.contrast
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class FilterListItemCell(
  private val filtrationStep: AiCompletionExecutionMetadata.Filtration.Step,
  private val opts: ListItemOpts
): Function2<RowScope, ItemCellColors, Unit> {
  override operator fun invoke(row: RowScope, cell: ItemCellColors) {
    // The row scope must also be a ElnoviaContext, or the cast throws.
    with(row as ElnoviaContext) {
      // A step with no problematic ranges counts as passed, and even one range shows the error
      // icon.
      if (filtrationStep.problematicRanges.isEmpty()) {
        Icon(IconKeys.TestRunner.testPassed)
      }
      else {
        Icon(IconKeys.TestRunner.testError)
      }
      Spacer(Modifier.width(4.dp))
      // The trailing space keeps the name apart from the duration text that follows it.
      UiText(buildStringWithMatcher(filtrationStep.name + " ", opts.matcher, color = cell.text), style = TextStyleKeys.default, trim = Trim.Middle)
      // A step of 12 ms renders as {12ms}, braces included, in the secondary text color with the
      // theme's contrast alpha applied.
      UiText(buildStringWithMatcher("{${filtrationStep.duration.millis}ms}", opts.matcher, color = cell.secondaryText.applyAlpha(contrast)), style = TextStyleKeys.default, trim = Trim.Middle)
    }
  }
}
