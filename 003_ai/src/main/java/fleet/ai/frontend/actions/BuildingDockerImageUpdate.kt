/*
 * Applies one agent state for the Docker image build step to the shared BuildProgress message
 * inside a change scope. While in progress, it rebuilds the project data and the section chunks,
 * then anchors a progress meta to the newest chunk. An error only swaps the meta for an error
 * meta. On completion, it replaces the build section with a heading and a success line that names
 * the image, then clears the meta.
 */
package fleet.ai.frontend.actions

import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import ai.grazie.code.agents.AiAgentState
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.kernel.SharedChangeScope

internal class BuildingDockerImageUpdate(
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val fsService: Filesystem,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        message.data = AiAgentData.AiProjectData(
          project = state.data.project,
          projectDir = projectDir,
          devcontainerPath = state.data.devcontainer?.path?.let { fsService.parseToFileAddress(it).getOrThrow() },
          dockerfilePath = state.data.dockerfile?.path?.let { fsService.parseToFileAddress(it).getOrThrow() },
          containerId = (state.data.containerId as? DevContainerId.Id)?.id
        )

        message.updateChunks(LocalProjectDeployUpdateChunks(state))
        // Read after the section is rebuilt, so the progress follows a chunk the message shows.
        message.meta = ChatMessageMeta.InProgress(
          state.progressTitle,
          anchor = message.buildDockerImage.last()
        )
      }

      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message)
      }

      is AiAgentState.Completed -> {
        message.updateChunks {
          // Clearing first leaves exactly these two chunks, however many the progress updates
          // added.
          buildDockerImage.clear()
          buildDockerImage.addAll(
            listOf(
              ChatMessageChunk.Text.Markdown("**3. Building Docker image**"),
              ChatMessageChunk.Text.Markdown("Docker image built successfully `${state.data.imageName}`")
            )
          )
        }
        // A null meta removes the progress indicator once the image is built.
        message.meta = null
      }
    }
  }
}
