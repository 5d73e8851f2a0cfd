/*
 * Draws the text of a preview list cell. It takes the text color from the colors the list cell
 * provides and the optional matcher from the item options. It builds an annotated string from the
 * name, then hands that string to UiText.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.AnnotatedString

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching

import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.list.ListItemOpts

// Preview name with matched parts highlighted, trimmed in the middle when too long.
internal class PreviewListItemCell(private val opts: ListItemOpts, private val previewName: String) : Function2<RowScope, ItemCellColors, Unit> {
  override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
    RTenterScope(rowScope as ElnoviaContext, 199)
    // Matched runs and the plain text both use this cell text color, so the name follows the
    // colors chosen by PreviewListItemCellColors.
    val textColor = colors.text
    // The matcher is nullable, and buildStringWithMatcher accepts null.
    val matcher: TextMatching.Matcher? = opts.matcher
    // Building the string gets its own scope, entered and exited inside the cell's outer scope
    // that opened just above.
    RTenterScope(rowScope as ElnoviaContext, 198)
    val annotatedString: AnnotatedString = (rowScope as ElnoviaContext).buildStringWithMatcher(previewName, matcher, color = textColor)
    RTexitScope(rowScope as ElnoviaContext)
    (rowScope as ElnoviaContext).UiText(annotatedString, style = TextStyleKeys.default, trim = Trim.Middle)
    RTexitScope(rowScope as ElnoviaContext)
  }
}
