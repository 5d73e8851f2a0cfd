// Stand-in for the host's frontend layout: the window a view is in (the stand-in shows every view in the window focused last) and showing a view again.
package fleet.frontend.layout

import fleet.frontend.navigation.ShownView

fun ShownView<*>.window(): WindowEntity? = lastFocusedWindow()

/** The same, as a property. */
val ShownView<*>.window: WindowEntity? get() = window()

/** Brings the view to front as [opts] asks; the stand-in draws nothing, so the view stays as it is. */
@Suppress("UNUSED_PARAMETER")
fun <T> ShownView<T>.show(opts: ShowOpts): ShownView<T> = this
