// Stand-in for the host's frontend layout: where a window is on the screen, and its size.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.get
import elnovia.windowManagement.api.Size

data class WindowPosition(val size: Size)

/** The size a window opens with until it is resized. */
private val openingPosition = WindowPosition(Size(800f, 600f))

val WindowEntity.windowPosition: WindowPosition get() = this[WindowEntity.positionAttr] ?: openingPosition
