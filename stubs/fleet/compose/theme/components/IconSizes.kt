// Stand-in for the host UI toolkit's components: the size icons are drawn at unless told otherwise.
package fleet.compose.theme.components

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

fun ElnoviaContext.getDefaultIconSize(): DpSize = DpSize(16.dp, 16.dp)

/** The same as a property. */
val ElnoviaContext.defaultIconSize: DpSize
  @JvmName("defaultIconSizeOf") get() = getDefaultIconSize()
