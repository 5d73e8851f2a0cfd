// Stand-in for the host UI toolkit's text selection: content whose texts the user can select and copy (recorded, not drawn).
package elnovia.ui.text.selection

import elnovia.ElnoviaContext

fun ElnoviaContext.ElnoviaSelectionContainer(content: ElnoviaContext.() -> Unit) = layout("SelectionContainer", content = content)
