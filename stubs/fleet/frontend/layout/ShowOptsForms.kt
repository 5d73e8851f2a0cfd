// Stand-in for the host's frontend layout: the short forms of how a view is shown (focused or not, in which window).
package fleet.frontend.layout

fun ShowOpts(requestFocus: Boolean, window: WindowEntity?): ShowOpts = ShowOpts(window = window, addToFocus = requestFocus)

/** Shown in the window [concrete] itself. */
fun ShowOpts(concrete: WindowEntity?): ShowOpts = ShowOpts(window = concrete)

/** Shown in the window [windowEntity], as the settings links name it. */
fun ShowOpts(windowEntity: WindowEntity?, requestFocus: Boolean = false): ShowOpts = ShowOpts(requestFocus, windowEntity)

/**
 * Shown in [windowEntity]: [adjacent] beside the current view, [popView] as a popup, [focus] focused, [tearAway] in a
 * window of its own; the stand-in keeps the window and the focus.
 */
fun ShowOpts(
  adjacent: Boolean = false,
  popView: Boolean = false,
  focus: Boolean = false,
  tearAway: Boolean = false,
  windowEntity: WindowEntity,
): ShowOpts = ShowOpts(window = windowEntity, addToFocus = focus)

/** Shown in the window [entity]. */
@JvmName("ShowOptsInEntity")
fun ShowOpts(entity: WindowEntity): ShowOpts = ShowOpts(window = entity)

/** Shown in [window], focused and activated as asked; not as a preview where [isPreview] is false; [openDiff] shows a diff view (none here). */
@JvmName("ShowOptsActivated")
fun ShowOpts(requestFocus: Boolean, isPreview: Boolean, activate: Boolean, openDiff: Boolean, window: WindowEntity?): ShowOpts =
  ShowOpts(window = window, addToFocus = requestFocus, preview = isPreview, forceActivate = activate)
