// Stand-in for the host UI toolkit's components: an image from the application's resources (recorded with its path, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.Image(path: String, modifier: Modifier = Modifier) = layout("Image", path)
