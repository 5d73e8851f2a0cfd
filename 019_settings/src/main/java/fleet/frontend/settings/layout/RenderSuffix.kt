/*
 * Calls the suffix view's render function only when both the view and its render are non-null, and
 * otherwise does nothing.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsControlSuffixView
import elnovia.ElnoviaContext

internal class RenderSuffix(
  private val suffixRender: SettingsControlSuffixView?,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    suffixRender?.render?.invoke(context)
  }
}
