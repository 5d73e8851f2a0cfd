// Stand-in for the host's window layout: the window that a view is laid out in (by default the newest window).
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.CompositionLocal
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow

val LocalWindowEntity: CompositionLocal<WindowEntity> = CompositionLocal { lastFocusedWindow() ?: error("no window is open") }

@get:JvmName("getLocalWindowEntityAlias")
val localWindowEntity: CompositionLocal<WindowEntity> get() = LocalWindowEntity
