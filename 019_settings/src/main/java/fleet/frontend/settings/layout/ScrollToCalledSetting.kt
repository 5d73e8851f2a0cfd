/*
 * Scroll callback for one setting row. It scrolls exactly to the target only when the row has a
 * key equal to the current called-setting value. When the scroll finishes, ClearCalledSetting
 * resets that value.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.platform.LocalDensity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.core.ScrollKind
import elnovia.ui.core.ScrollTarget
import elnovia.ui.core.scrollTo

internal class ScrollToCalledSetting(
  private val property: SettingProperty?,
  private val calledSettingRef: StateCell<String?>,
) : (ElnoviaContext, ScrollTarget) -> Unit {
  override fun invoke(context: ElnoviaContext, scrollTarget: ScrollTarget) {
    // A null property or any other SettingProperty subtype skips the scroll. The FromKey check is
    // what lets the code read property.key.
    if (property is SettingProperty.FromKey && property.key.key == calledSettingRef.read()) {
      RTenterScope(context, 102)
      with(context) {
        scrollTo(scrollTarget, LocalDensity.current, kind = ScrollKind.Exact, whenScrolled = ClearCalledSetting(calledSettingRef))
      }
      RTexitScope(context)
    }
  }
}
