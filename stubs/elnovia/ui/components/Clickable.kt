// Stand-in for the host UI toolkit's components: content that runs a handler when clicked (recorded; a click runs it).
package elnovia.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.clickable(onClick: () -> Unit, content: ElnoviaContext.() -> Unit) = layout("Clickable", null, onClick, content)
