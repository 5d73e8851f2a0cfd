// Stand-in for the host UI toolkit's event loop: the window manager a view runs with, as a property of the view.
package elnovia.ui.loop

import elnovia.ElnoviaContext
import elnovia.windowManagement.api.WindowManager

val ElnoviaContext.windowManager: WindowManager get() = getWindowManager()
