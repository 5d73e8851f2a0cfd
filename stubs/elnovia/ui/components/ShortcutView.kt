// Stand-in for the host UI toolkit's components: the keys of a shortcut, shown as key caps (recorded joined by "+", not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.ShortcutView(keys: List<String>) = layout("Shortcut", keys.joinToString("+"))
