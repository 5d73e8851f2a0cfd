// Stand-in for the host UI toolkit: lays content out with a modifier on it (the recorder keeps no modifiers).
package elnovia.ui

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.withModifier(modifier: Modifier, content: ElnoviaContext.() -> Unit) = content()
