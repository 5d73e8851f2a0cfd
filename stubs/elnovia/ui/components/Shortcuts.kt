// Stand-in for the host UI toolkit's components: the shortcut text shown for an action; the stand-in has no keymap,
// so no action has a shortcut.
package elnovia.ui.components

import elnovia.model.ActionId
import elnovia.model.Trigger

fun triggerToShortcut(id: ActionId): String? = null

fun triggerToShortcut(trigger: Trigger): String? = null
