// Stand-in for the host UI toolkit's components: content shown only once it has been wanted for a moment (recorded at once).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.Delayed(content: ElnoviaContext.() -> Unit) = layout("Delayed", content = content)
