// Stand-in for the host UI toolkit's event loop: the window manager a view runs with (one headless manager).
package elnovia.ui.loop

import androidx.compose.runtime.CompositionLocal
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.headless.HeadlessWindowManager

private val viewWindowManager: WindowManager by lazy { HeadlessWindowManager() }

val LocalWindowManager: CompositionLocal<WindowManager> = CompositionLocal { viewWindowManager }

@get:JvmName("getLocalWindowManagerAlias")
val localWindowManager: CompositionLocal<WindowManager> get() = LocalWindowManager
