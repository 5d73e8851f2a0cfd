/*
 * Renders a settings header view into the given context and forwards the optional text matcher
 * unchanged.
 */
package fleet.frontend.settings.layout

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.SettingsControlHeaderView
import elnovia.ElnoviaContext

internal class RenderHeader(
  private val renderHeader: SettingsControlHeaderView,
  private val textMatcher: TextMatching.Matcher?,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    renderHeader.render(context, textMatcher)
  }
}
