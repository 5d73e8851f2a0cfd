// Stand-in for the host UI toolkit's components: a tooltip over content (recorded around it).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.withTooltip(content: String?, body: ElnoviaContext.() -> Unit) =
  if (content == null) body() else layout("Tooltip", content, content = body)
