/*
 * Lays out a row in two parts. The main part gets all leftover width through a weight of 1, and
 * the suffix gets a fixed settingsSuffixWidth. Each part is emitted between its own enter and exit
 * calls, wrapped in an RTclosure that carries the value it captures.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import fleet.frontend.settings.SettingsControlSuffixView
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.withModifier

internal class MainAndSuffixRow(
  private val renderMainPart: (ElnoviaContext) -> Unit,
  private val suffixRender: SettingsControlSuffixView?,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // The row scope given here must also be a ElnoviaContext, or this cast throws.
    val context = rowScope as ElnoviaContext
    RTenterScope(context, 106)
    context.withModifier(with(rowScope) { Modifier.weight(1f) },
      RTclosure(arrayOf<Any?>(renderMainPart), RenderMainPart(renderMainPart)))
    RTexitScope(context)
    RTenterScope(context, 107)
    // The suffix slot takes its width even when suffixRender is null, because RenderSuffix then
    // draws nothing. So the main part's width does not depend on whether a suffix exists.
    context.withModifier(Modifier.width(settingsSuffixWidth),
      RTclosure(arrayOf<Any?>(suffixRender), RenderSuffix(suffixRender)))
    RTexitScope(context)
  }
}
