// Stand-in for the host UI toolkit's theme: how a popup's frame looks.
package fleet.compose.theme

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

val ElnoviaContext.defaultPopupModifier: Modifier get() = Modifier.then("popup", true)

@JvmName("defaultPopupModifierOf")
fun ElnoviaContext.getDefaultPopupModifier(): Modifier = defaultPopupModifier
