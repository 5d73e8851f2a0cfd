/*
 * A callback that schedules a PinToggleChange on the plugin scope; a null entity makes that change
 * do nothing.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.plugins.PluginScope

class PinEntryAction(
  private val scope: PluginScope,
  private val entryEntity: AiContextEntryEntity?,
) : (() -> Unit) {
  override fun invoke() {
    scope.changeAsync(PinToggleChange(entryEntity))
  }
}
