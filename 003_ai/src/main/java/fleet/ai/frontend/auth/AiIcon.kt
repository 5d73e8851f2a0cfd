package fleet.ai.frontend.auth

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** The image at the path that [path] gives. */
internal fun ElnoviaContext.AiIcon(path: () -> String, modifier: Modifier = Modifier) = layout("Icon", path())
