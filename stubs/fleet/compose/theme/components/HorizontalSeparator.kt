// Stand-in for the host UI toolkit's components: a horizontal line between parts (recorded).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.HorizontalSeparator() = layout("Separator")
