package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set
import fleet.frontend.settings.SettingsGroup

/**
 * Once the view has scrolled to the called group, that group becomes the last called one and the
 * call is consumed, so the view does not scroll to it again.
 */
internal class ResetCalledGroupOnScroll(
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val calledGroup: SettingsGroup?,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
) : () -> Unit {
  override fun invoke() {
    lastCalledGroupState.set(calledGroup)
    calledGroupRef.set(null)
  }
}
