// Stand-in for the host UI toolkit's fork of compose: the stock right chevron icon.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Default.ChevronRight: ImageVector get() = ImageVector("ChevronRight")
