// Stand-in for the AI cloud client library: an action named in a documentation piece, with its shortcut.
package ai.grazie.model.task.library.v2.qna

import kotlinx.serialization.Serializable

@Serializable
data class ActionDescription(val actionId: String, val shortcut: String)
