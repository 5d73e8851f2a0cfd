// Stand-in for the host's navigation: declares a kind of view, by how it opens or by the view it always shows.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import fleet.compose.theme.ThemeKey
import fleet.frontend.layout.ToolPosition

open class ViewTypeBuilder<T> {
  var open: Open<T>? = null
    private set
  private var view: View<T>? = null

  /** The name the view type is listed under. */
  var displayName: String? = null
  var icon: ThemeKey<String>? = null
  var defaultPosition: ToolPosition? = null
  var navigationPolicy: ViewNavigationPolicy? = null
  var defaultLocation: DefaultLocation<T>? = null
    private set

  fun defaultLocation(f: DefaultLocationBuilder<T>.() -> DefaultLocation<T>) {
    defaultLocation = DefaultLocationBuilder<T>().f()
  }

  fun Open(open: suspend ViewTypeBuilder<T>.(T) -> View<T>?): Open<T> = fleet.frontend.navigation.Open(open).also { this.open = it }

  /** How a view of the type is opened again at a location it was at before; the stand-in opens views this way too. */
  fun restore(restore: suspend ViewTypeBuilder<T>.(T) -> View<T>?): Open<T> = Open(restore)

  /** A view; declared outside of [Open], it is the one the type always opens. */
  fun View(entity: Entity? = null, build: ViewBuilder<T>.(ViewHandle<T>) -> Renderer): View<T> =
    fleet.frontend.navigation.View(entity, build).also { if (open == null) view = it }

  /** The view the type always shows, described by the [content] it lays out. */
  fun viewTypeDescription(content: (elnovia.ElnoviaContext) -> Unit): View<T> = View { Renderer { content(this) } }

  /** The view opened at [location], or null where the type can't open one. */
  suspend fun openView(location: T): View<T>? = open?.let { it.open(this, location) } ?: view
}
