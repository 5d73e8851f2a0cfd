// Stand-in for the host's frontend layout: the view of a type shown last, and the one focused last (the stand-in moves no focus, so the same).
package fleet.frontend.layout

import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.ShownView
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.shownViews
import fleet.navigation.common.api.ViewTypeId

/** [fileViewId] stands for every file view. */
@Suppress("UNCHECKED_CAST")
fun <T> lastShownView(id: ViewTypeId<T>): ShownView<T>? =
  shownViews.lastOrNull { it.typeId == id.id || id == fileViewId && it.location is FileViewLocation } as ShownView<T>?

fun <T> lastFocusedView(id: ViewTypeId<T>): ShownView<T>? = lastShownView(id)
