/*
 * Applies a finished deploy result to chat entities, as a callable that takes a SharedChangeScope.
 * If the result has an image name and a container with both an id and a name, a Docker chunk
 * describing the project is appended. The entity's meta is then cleared and it is marked finished.
 * In the optional project message, the fourth option of each ProjectTemplateChunk is switched off.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.common.ai.AiProject
import fleet.kernel.SharedChangeScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId

internal class UpdateChunkCompletedAction(
  private val state: AiAgentState.Completed<ProjectDeployAgent.Deploy>,
  private val entity: ChatAgentMessageEntity,
  private val project: AiProject,
  private val data: AiAgentData.AiProjectData,
  private val messageWithProject: ChatMessageEntity?
) : (SharedChangeScope) -> Unit {
  override fun invoke(ctx: SharedChangeScope) {
    val imageName = state.data.imageName
    // A containerId that is not a DevContainerId.Id gives null here and on the next line, so no
    // Docker chunk is added.
    val containerId = (state.data.containerId as? DevContainerId.Id)?.id
    val containerName = (state.data.containerId as? DevContainerId.Id)?.name
    if (imageName != null && containerId != null && containerName != null) {
      entity.addChunk(
        ChatMessageChunk.ProjectInDockerChunk(
          project = project,
          projectDir = data.projectDir,
          devcontainer = data.devcontainerPath,
          dockerfile = data.dockerfilePath,
          imageName = imageName,
          containerName = containerName,
          containerId = containerId
        )
      )
    }

    // This clears whatever status the in-progress step set. The message is marked finished whether
    // or not a Docker chunk was added.
    entity.meta = null
    entity.finished = true

    // The chunk list is rebuilt rather than edited in place, and other chunk kinds pass through as
    // they are. With no project message, nothing changes.
    messageWithProject?.chunkedContent = messageWithProject?.chunkedContent?.map {
      if (it is ChatMessageChunk.ProjectTemplateChunk) {
        val options = it.options
        // Only the fourth option is switched off; all other options are kept.
        it.copy(
          options = options.copy(
            options.component1(),
            options.component2(),
            options.component3(),
            false,
            options.component5(),
            options.component6(),
            options.component7()
          )
        )
      }
      else {
        it
      }
    }
  }
}
