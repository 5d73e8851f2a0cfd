// Stand-in for the host UI toolkit's components: a text that shows a tooltip (built by [tooltipContentBuilder]) where there is one (recorded with its text).
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.maybeWithTooltip(tooltipContent: String?, tooltipContentBuilder: ((ElnoviaContext) -> Unit)? = null) =
  layout("Text", tooltipContent)
