/*
 * Draws a task parameter's value as one UiText, exactly as the JSON tree's value drawer does:
 * buildStringWithMatcher combines the text, the tree options' matcher, the text spec key and the
 * Long colour, and the result uses default style with middle trimming.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

private class TaskParamTreeItemDecorationValue(
  private val opts: TreeItemOpts,
  private val text: String,
  private val valueTextSpec: ThemeKey<TextSpec>,
  private val valueColor: Long,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext): Unit = with(context) {
    UiText(buildStringWithMatcher(text, opts.matcher, valueTextSpec, valueColor), style = TextStyleKeys.Default, trim = Trim.Middle)
  }
}
