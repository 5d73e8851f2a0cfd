/*
 * Hides sticky lines: ignoring the action context, it runs a saga in the plugin scope that calls
 * changeLocal to set showStickyLines to false.
 */
package fleet.frontend.stickyLinesView

import fleet.common.settings.changeLocal
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.ActionContext

class HideStickyLinesAction(val pluginScope: PluginScope) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    pluginScope.saga {
      changeLocal(EditorRenderingSettingsKeys.showStickyLines, false)
    }
  }
}
