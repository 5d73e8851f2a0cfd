// Stand-in for the host's navigation: builds an opened view (its renderer and where it currently is).
package fleet.frontend.navigation

import elnovia.ElnoviaContext

class ViewBuilder<T> {
  var currentLocation: (() -> T)? = null
    private set

  fun Renderer(content: ElnoviaContext.() -> Unit): Renderer = fleet.frontend.navigation.Renderer(content)

  fun currentLocation(f: () -> T) {
    currentLocation = f
  }

  fun navigationSupport(f: () -> Unit) = f()

  /** Whether the view may be closed now; a view that says false stays open. */
  var closingPolicy: () -> Boolean = { true }
    private set

  fun closingPolicy(f: () -> Boolean) {
    closingPolicy = f
  }
}
