// Stand-in for the AI code library's completion task: the cloud task a completion asks, and its parameters for a file
// and offset with the context a strategy collects (the AI cloud service is not rebuilt).
package ai.grazie.code.features.completion.tasks

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import kotlin.time.Duration

interface AiCompletionTask<Path> {
  val taskId: TaskID

  suspend fun prepareParams(path: Path, offset: Int, strategy: ContextCollectionStrategy<Path>, timeout: Duration?): TaskParameters?
}
