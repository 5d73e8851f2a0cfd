// Stand-in for the host's git plug-in (fleet.git.frontend): the node of a commit in the history graph (recorded, not drawn).
package fleet.git.frontend

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

enum class CommitNodeOrder { First, Regular, Last }

data class CommitNodePresentation(val order: CommitNodeOrder, val isVirtual: Boolean)

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.graphNode(presentation: CommitNodePresentation, color: Color) = layout("GraphNode", presentation.order.name)
