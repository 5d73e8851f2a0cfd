// Stand-in for the AI code library's one-line Python completion task; the code engine that builds the request's
// parameters is not rebuilt.
package ai.grazie.code.features.completion.tasks.python

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import ai.grazie.model.task.library.v2.code.completion.CodeOneLinePythonJetCompleteTask
import kotlin.time.Duration

class PythonAiOneLineCompletionTask<Path>(
  val documentProvider: DocumentProvider<Path, *>,
  val workspaceProvider: WorkspaceProvider<Path>,
  val fileSystemProvider: FileSystemProvider.Select<Path>,
  val encoder: TextEncoder,
) : AiCompletionTask<Path> {
  override val taskId: TaskID = TaskID(CodeOneLinePythonJetCompleteTask.name)

  /** None: the code engine is not rebuilt, so no request is made. */
  override suspend fun prepareParams(path: Path, offset: Int, strategy: ContextCollectionStrategy<Path>, timeout: Duration?): TaskParameters? = null

  companion object {
    val supportedLanguages: LanguageSet = LanguageSet(setOf(Language.python))
  }
}
