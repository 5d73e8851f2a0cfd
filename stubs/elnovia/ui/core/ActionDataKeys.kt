// Stand-in for the host UI toolkit's core: keys of the values that the toolkit puts into every action context.
package elnovia.ui.core

import elnovia.model.UniqueDataKey
import elnovia.windowManagement.api.Window

/** The window the action is performed in. */
val windowActionDataKey = UniqueDataKey<Window>("windowActionDataKey")
