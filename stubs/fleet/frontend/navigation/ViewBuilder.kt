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

  /** How the view goes to a location it is navigated to while open. */
  var navigation: ((T) -> Navigation)? = null

  /** What the view shows in the status bar below it, where it shows anything. */
  var statusBar: Renderer? = null
    private set

  fun statusBar(f: StatusBarBuilder.() -> Unit) {
    statusBar = StatusBarBuilder().apply(f).renderer
  }

  class StatusBarBuilder {
    var renderer: Renderer? = null
      private set

    fun renderer(content: ElnoviaContext.() -> Unit) {
      renderer = Renderer(content)
    }
  }

  /** Whether the view may be closed now; a view that says false stays open. */
  var closingPolicy: () -> Boolean = { true }
    private set

  fun closingPolicy(f: () -> Boolean) {
    closingPolicy = f
  }
}
