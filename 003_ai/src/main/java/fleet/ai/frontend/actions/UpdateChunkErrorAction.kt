/*
 * Marks a deploy message as failed: its chunks are dropped, and the agent's error type and message
 * become the error meta's title and description.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.kernel.SharedChangeScope

internal class UpdateChunkErrorAction(
  private val entity: ChatAgentMessageEntity,
  private val state: AiAgentState.Error<ProjectDeployAgent.Deploy>
) : (SharedChangeScope) -> Unit {
  override fun invoke(ctx: SharedChangeScope) {
    entity.chunkedContent = emptyList()
    entity.meta = ChatMessageMeta.Error(
      title = state.type,
      description = state.message
    )
    // The flag is set only after the content and meta already describe the error.
    entity.finished = true
  }
}
