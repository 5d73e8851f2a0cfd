/*
 * Offers to enable smart mode on first startup, but only after some window has been focused. In
 * test mode it does nothing.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.preferences.isFleetTestMode

internal suspend fun smartModeStartup(pluginScope: PluginScope) {
  if (isFleetTestMode()) return

  // wait until some window has been focused
  waitForNotNull { lastFocusedWindowOrNull() }

  // This line is reached only after waitForNotNull has seen a non-null last focused window.
  offerEnableSmartModeOnFirstStartup(pluginScope)
}
