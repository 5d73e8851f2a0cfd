// Stand-in for the host's navigation: how a view or dialog is rendered (it has the focus or not).
package fleet.frontend.navigation

data class RenderOptions(val focused: Boolean = true) {
  /** Where the content is rendered: in its view. */
  val location: RenderLocation get() = RenderLocation.CustomInView
}
