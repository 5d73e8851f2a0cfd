// Stand-in for the host UI toolkit's components: a vertical line between controls (recorded, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.VerticalSeparator(modifier: Modifier = Modifier) = layout("VerticalSeparator")
