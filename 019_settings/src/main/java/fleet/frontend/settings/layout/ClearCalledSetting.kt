/*
 * Clears the called-setting cell to null; ScrollToCalledSetting runs it once its scroll finishes.
 */
package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set

internal class ClearCalledSetting(
  private val calledSettingRef: StateCell<String?>,
) : () -> Unit {
  override fun invoke() {
    calledSettingRef.set(null)
  }
}
