// Stand-in for the host's navigation: opening a view at a place given as one value.
package fleet.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId

/** Opens [location]'s view type at its location, as [navigate] of the two does. */
@Suppress("UNCHECKED_CAST")
suspend fun navigate(location: ViewLocation<*>, opts: ShowOpts): ShownView<*>? =
  navigate(location.tabTypeId as ViewTypeId<Any?>, location.tabLocation, opts)
