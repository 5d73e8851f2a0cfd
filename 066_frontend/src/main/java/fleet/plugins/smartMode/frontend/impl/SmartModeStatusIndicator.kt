package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.layout
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope

/**
 * The smart mode indicator of the main toolbar: performing it opens the Smart Mode popup of the
 * focused window.
 */
internal fun PresenterScope.SmartModeStatusIndicator(pluginScope: PluginScope) {
  callback {
    pluginScope.changeAsync {
      lastFocusedWindowOrNull()?.layout()?.header?.let { it[WindowHeaderEntity.activePopupAttr] = MainToolbarPopup.SmartMode }
    }
  }
}
