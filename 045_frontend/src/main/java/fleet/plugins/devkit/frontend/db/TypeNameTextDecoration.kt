/*
 * Draws a type-name row's label as one line: typeIdentText, with the parts found by the captured
 * opts' matcher marked and the rest in the row's text colour.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class TypeNameTextDecoration(
  private val typeIdentText: String,
  private val opts: TreeItemOpts,
) : (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(scope: RowScope, path: TreePath, o: TreeItemOpts, colors: ItemCellColors) {
    // The row scope must also be a ElnoviaContext, or this cast throws ClassCastException.
    val context = scope as ElnoviaContext
    // The outer scope pair spans both building and drawing, and the inner one closes once the
    // annotated string is built.
    RTenterScope(context, 149)
    RTenterScope(context, 148)
    // The matcher is taken from the opts captured when this decoration was made, and colors.text
    // sets the base colour.
    val string: AnnotatedString = context.buildStringWithMatcher(typeIdentText, opts.matcher, null, colors.text)
    RTexitScope(context)
    context.UiText(string, textStyle = TextStyleKeys.default, paragraphStyle = NoriaParagraphStyle.OneLine)
    RTexitScope(context)
  }
}
