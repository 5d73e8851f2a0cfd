// Stand-in for the host's navigation: opening a view of a type, called on the type's id.
package fleet.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.navigation.common.api.ViewTypeId

/** Opens a view of this type at [location]. */
suspend fun <T> ViewTypeId<T>.navigate(location: T, opts: ShowOpts): ShownView<T>? = navigate(this, location, opts)
