// Stand-in for the host UI toolkit's foundation: an image decoded from downloaded bytes (recorded with its size, not drawn).
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.WebImage(modifier: Modifier, bytes: ByteArray) = layout("Image", "${bytes.size} bytes")
