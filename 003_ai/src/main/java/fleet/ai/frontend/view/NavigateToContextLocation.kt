/*
 * Opens a context entry's location through the navigation API and shows it in the window that was
 * focused last.
 */
package fleet.ai.frontend.view

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.navigation.common.api.ViewLocation

internal suspend fun navigateToContextLocation(location: ViewLocation<*>) {
  navigate(
    location,
    ShowOpts(
      window = lastFocusedWindow()
    )
  )
}
