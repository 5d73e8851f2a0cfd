// Stand-in for the host UI toolkit's components: a plain text (recorded with its content, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.Text(text: String) = layout("Text", text)
