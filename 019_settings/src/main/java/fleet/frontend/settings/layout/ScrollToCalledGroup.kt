/*
 * Scroll callback for a settings group. When the called group is this group, it scrolls exactly to
 * the target. Once scrolled, it runs ResetCalledGroupOnScroll with the shared last-called cell and
 * the called-group cell. For any other group it does nothing.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.platform.LocalDensity
import fleet.frontend.settings.SettingsGroup
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.core.ScrollKind
import elnovia.ui.core.ScrollTarget
import elnovia.ui.core.scrollTo

internal class ScrollToCalledGroup(
  private val calledGroup: SettingsGroup?,
  private val settingsGroup: SettingsGroup,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
) : (ElnoviaContext, ScrollTarget) -> Unit {
  override fun invoke(context: ElnoviaContext, scrollTarget: ScrollTarget) {
    // This is an equality check, so a null calledGroup never matches the non-null settingsGroup
    // and no scroll happens.
    if (calledGroup == settingsGroup) {
      RTenterScope(context, 78)
      with(context) {
        scrollTo(scrollTarget, LocalDensity.current, kind = ScrollKind.Exact, whenScrolled = ResetCalledGroupOnScroll(lastCalledGroupState, calledGroup, calledGroupRef))
      }
      RTexitScope(context)
    }
  }
}
