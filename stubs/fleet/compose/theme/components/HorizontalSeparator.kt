// Stand-in for the host UI toolkit's components: a horizontal line between parts (recorded).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.HorizontalSeparator() = layout("Separator")

/** The same with a [modifier]. */
fun ElnoviaContext.HorizontalSeparator(modifier: androidx.compose.ui.Modifier) = layout("Separator")
