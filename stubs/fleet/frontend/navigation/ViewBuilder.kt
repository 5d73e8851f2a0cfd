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

  /** What views that show the same thing on screen share. */
  var sharedLayoutId: fleet.frontend.layout.SharedLayoutId? = null

  /** What closing the view does. */
  var closeHandler: (suspend () -> ViewClosingResult)? = null
    private set

  /** Sets what closing the view does; the view may be closed. */
  fun onClose(f: suspend () -> ViewClosingResult): Boolean {
    closeHandler = f
    return true
  }

  /** A renderer of the content that shows [entity]. */
  fun Renderer(entity: com.jetbrains.rhizomedb.Entity, content: ElnoviaContext.() -> Unit): Renderer = fleet.frontend.navigation.Renderer(content)

  /** What the view's tab shows: its name, tooltip and icon. */
  var header: HeaderBuilder? = null
    private set

  fun header(f: HeaderBuilder.() -> Unit) {
    header = HeaderBuilder().apply(f)
  }

  class HeaderBuilder {
    var displayName: String = ""
    var tooltipText: String? = null
    var icon: fleet.compose.theme.ThemeKey<String>? = null
  }

  /** A renderer of content that is told how it is rendered ([options]). */
  fun Renderer(content: ElnoviaContext.(RenderOptions) -> Unit, options: RenderOptions = RenderOptions()): Renderer =
    fleet.frontend.navigation.Renderer { content(options) }
}
