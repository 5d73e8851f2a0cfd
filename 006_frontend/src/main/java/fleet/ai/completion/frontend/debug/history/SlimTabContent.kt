/*
 * Draws a tab's title as a UiText using the tab's text color. The title text and the dimmed flag
 * are fixed at construction, while the colors arrive with each call.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

// Tab title; a dimmed tab draws its text at half opacity.
internal class SlimTabContent(private val name: String, private val dimmed: Boolean) : Function4<ElnoviaContext, TabStateColors, TextSpec, TabState, Unit> {
  override fun invoke(context: ElnoviaContext, colors: TabStateColors, spec: TextSpec, state: TabState) {
    RTenterScope(context, 95)
    // With dimmed true, colors.text goes through applyAlpha(0.5f). With dimmed false, the color is
    // used exactly as given.
    val textColor = if (dimmed) colors.text.applyAlpha(0.5f) else colors.text
    context.UiText(name, textColor)
    RTexitScope(context)
  }
}
