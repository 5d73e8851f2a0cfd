/*
 * Draws a root row's label as a single line. The label is the statistics type's presentation
 * string, with the parts matched by the tree's search matcher marked and the rest in the row's
 * text colour. RootItemBuilder creates one per row.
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

internal class RootItemTextDecoration(
  private val statisticType: DatabaseStatisticsType,
  private val opts: TreeItemOpts,
) : (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(scope: RowScope, path: TreePath, o: TreeItemOpts, colors: ItemCellColors) {
    // The row scope must also be a ElnoviaContext, or this cast throws ClassCastException.
    val context = scope as ElnoviaContext
    RTenterScope(context, 139)
    // The inner scope pair covers only building the string, while UiText runs in the outer one.
    RTenterScope(context, 138)
    // Both the text and the matcher come from constructor fields rather than from the call's
    // arguments.
    val string: AnnotatedString = context.buildStringWithMatcher(statisticType.presentation, opts.matcher, null, colors.text)
    RTexitScope(context)
    context.UiText(string, textStyle = TextStyleKeys.default, paragraphStyle = NoriaParagraphStyle.OneLine)
    RTexitScope(context)
  }
}
