/*
 * Renders a settings group's name through renderName, passing along the optional text matcher and
 * the style key.
 */
package fleet.frontend.settings.layout

import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

private class GroupNameRenderer(
  private val groupName: String,
  private val textMatcher: TextMatching.Matcher?,
  private val textStyle: ThemeKey<TextSpec>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The enter call and the exit call form a pair around the render call, on the same context.
    RTenterScope(context, 81)
    context.renderName(groupName, textMatcher, textStyle)
    RTexitScope(context)
  }
}
