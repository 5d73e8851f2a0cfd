/*
 * Records an in-progress deploy step on a chat message. The trimmed title-plus-message text
 * becomes the entity's in-progress meta. The caller's prevProgress carries the last text between
 * calls, so a changed step leaves the earlier text behind as a Markdown chunk.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope
import kotlin.jvm.internal.Ref

internal class UpdateChunkInProgressAction(
  private val state: AiAgentState.InProgress<ProjectDeployAgent.Deploy>,
  private val prevProgress: Ref.ObjectRef<String?>,
  private val entity: ChatAgentMessageEntity,
  private val data: AiAgentData.AiProjectData,
  private val containerId: String
) : (SharedChangeScope) -> Unit {
  override fun invoke(ctx: SharedChangeScope) {
    val progress = (state.progressTitle + "\n" + state.progressMessage).trim()
    // For example, a previous "Building" followed by "Running" appends "Building". Repeating the
    // same text, or a null or empty previous text, appends nothing.
    if(!prevProgress.element.isNullOrEmpty() && prevProgress.element != progress) {
      entity.addChunk(ChatMessageChunk.Text.Markdown(prevProgress.element!!))
    }
    prevProgress.element = progress

    entity.data = data.copy(project = state.data.project, containerId = containerId)

    entity.meta = ChatMessageMeta.InProgress(
      progressText = progress,
    )
  }
}
