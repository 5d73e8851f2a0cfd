// Stand-in for the host UI toolkit's event loop: the window manager a view runs with (here one headless manager).
package elnovia.ui.loop

import elnovia.ElnoviaContext
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.headless.HeadlessWindowManager

private val headless: WindowManager by lazy { HeadlessWindowManager() }

fun ElnoviaContext.getWindowManager(): WindowManager = headless
