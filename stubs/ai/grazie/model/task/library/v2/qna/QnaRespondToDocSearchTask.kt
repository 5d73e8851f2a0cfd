// Stand-in for the AI cloud client library: the cloud task that answers from found documentation pieces.
package ai.grazie.model.task.library.v2.qna

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.utils.json.JSON
import kotlinx.serialization.builtins.ListSerializer

object QnaRespondToDocSearchTask {
  fun default(documents: List<ProcessedQADocument>): TaskCall =
    TaskCall.of("qna/respond-to-doc-search", "documents" to JSON.Default.json.encodeToJsonElement(ListSerializer(ProcessedQADocument.serializer()), documents))
}
