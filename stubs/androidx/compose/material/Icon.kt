// Stand-in for the host UI toolkit's fork of compose: an icon (recorded by its description, not drawn).
package androidx.compose.material

import androidx.compose.ui.graphics.vector.ImageVector
import elnovia.ElnoviaContext

fun ElnoviaContext.Icon(imageVector: ImageVector, contentDescription: String?) = layout("Icon", contentDescription ?: imageVector.name)
