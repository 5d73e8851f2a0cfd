// Stand-in for the host UI toolkit's components: the keys of the shortcut bound to a trigger (the stand-in's keymap binds none).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.model.Trigger

fun ElnoviaContext.shortcutKeys(trigger: Trigger): List<String> = emptyList()
