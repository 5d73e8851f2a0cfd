// Stand-in for the AI cloud client library: a documentation piece with its action markers resolved, as sent back to the cloud.
package ai.grazie.model.task.library.v2.qna

import kotlinx.serialization.Serializable

@Serializable
data class ProcessedQADocument(val id: String, val content: String, val actions: List<ActionDescription>? = null)
