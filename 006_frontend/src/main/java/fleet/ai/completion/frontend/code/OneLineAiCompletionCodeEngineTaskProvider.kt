package fleet.ai.completion.frontend.code

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionGrazieTaskProvider
import fleet.ai.completion.frontend.debug.invocation.providerSettings
import fleet.api.ProtocolPath
import fleet.util.openmap.BoundedOpenMap

/**
 * A one-line completion by a code engine task: the task and the context strategy decide the request.
 */
abstract class OneLineAiCompletionCodeEngineTaskProvider : AiCompletionGrazieTaskProvider {
  abstract suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionTask<ProtocolPath>?

  abstract suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any>): ContextCollectionStrategy<ProtocolPath>?

  override suspend fun taskID(data: BoundedOpenMap<AiCompletionData, Any>): TaskID? = aiCompletionTask(data)?.taskId

  /**
   * The task's parameters for the file at the invocation anchor, with the context the strategy collects in the time
   * the provider's settings allow.
   */
  override suspend fun prepareParams(data: BoundedOpenMap<AiCompletionData, Any>): TaskParameters? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val offset = data[AiCompletionData.InvocationAnchor]?.offset ?: return null
    val task = aiCompletionTask(data) ?: return null
    val strategy = contextCollectionStrategy(data) ?: return null
    return task.prepareParams(fileAddress.path, offset.toInt(), strategy, providerSettings?.contextSettings?.contextTimeout)
  }
}
