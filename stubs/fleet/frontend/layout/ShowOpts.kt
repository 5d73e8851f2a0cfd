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
  /** The tab group the view opens in. */
  val targetTabGroup: TabGroupEntity? = null,
  /** The window the view is shown in, made to exist. */
  val ensureWindow: WindowEntity? = null,
) {
  /** The host's full form, by position; the stand-in keeps the window and the options above. */
  constructor(
    requestFocus: Boolean, forceShow: Boolean, addToFocus: Boolean, forceActivate: Boolean, preview: Boolean, contributeToRecent: Boolean,
    position: Any?, size: Any?, maximized: Boolean, tabGroup: Any?, pinned: Boolean, newTabGroup: Boolean, replace: WindowEntity?, window: WindowEntity?,
  ) : this(null, forceShow, addToFocus, forceActivate, window, preview, replace, contributeToRecent)

  /** Shown in [windowEntity], in [tabGroupEntity] when one is given; the stand-in makes every view anew. */
  constructor(forceCreate: Boolean, preview: Boolean, fetchTabGroupFromLocalAllocation: Boolean, tabGroupEntity: TabGroupEntity?, windowEntity: WindowEntity?) :
    this(window = windowEntity, preview = preview, targetTabGroup = tabGroupEntity)

  /** Shown in [window], in [toTabGroup] when one is given. */
  constructor(requestFocus: Boolean, toTabGroup: TabGroupEntity?, preview: Boolean, window: WindowEntity?) :
    this(window = window, preview = preview, targetTabGroup = toTabGroup)

  /** Shown in the main frame of [parentWindow]; the stand-in keeps no frames and closes nothing. */
  constructor(closeOnOpen: Boolean, preview: Boolean, mainFrame: Boolean, parentWindow: WindowEntity?) : this(parentWindow = parentWindow, preview = preview)

  /** Shown as a transient view of [parentWindowId] that the user may close. */
  constructor(transient: Boolean, isCloseable: Boolean, parentWindowId: WindowEntity?) : this(parentWindow = parentWindowId, preview = transient)
}
