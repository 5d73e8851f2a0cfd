// Stand-in for the host's frontend layout: how and where a view is shown.
package fleet.frontend.layout

data class ShowOpts(
  val parentWindow: WindowEntity? = null,
  val forceShow: Boolean = false,
  val addToFocus: Boolean = false,
  val forceActivate: Boolean = false,
  val window: WindowEntity? = null,
  /** Shown as a preview, replaced by the next preview. */
  val preview: Boolean = false,
  /** The window whose view the new one replaces. */
  val replace: WindowEntity? = null,
  val contributeToRecent: Boolean = false,
)
