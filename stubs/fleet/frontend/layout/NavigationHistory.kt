// Stand-in for the host's frontend layout: the places a tab group has shown, and which of them it shows now.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.navigation.common.api.ViewTypeId

/** A location of a view type. */
data class ViewLocation(val id: ViewTypeId<*>, val location: Any?)

/** A place navigated to: the location, and the view that showed it. */
data class NavigationPlace(val location: ViewLocation, private val view: Entity?) {
  /** The view, while it exists. */
  val viewEntity: Entity? get() = view?.takeIf { it.exists() }
}

data class NavigationHistory(val places: List<NavigationPlace> = emptyList(), val position: Int = -1)
