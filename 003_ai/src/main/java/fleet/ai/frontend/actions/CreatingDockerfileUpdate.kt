/*
 * Applies one agent state for the Dockerfile generation step to the shared BuildProgress message.
 * While in progress, it resets the section to a single heading and anchors the progress meta to
 * it. An error only sets an error meta. On completion, it stores the full requirements as data,
 * clears the meta and builds the Dockerfile snippets.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

internal class CreatingDockerfileUpdate(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        message.updateChunks {
          // Clearing first means repeated progress states leave one heading, not a stack of
          // duplicates.
          generateDockerFile.clear()
          generateDockerFile.add(ChatMessageChunk.Text.Markdown("**2. Generating Dockerfile**"))
        }
        // Reads the last chunk after the section is rebuilt, so the progress follows a chunk the
        // message shows.
        message.meta = ChatMessageMeta.InProgress(
          state.progressTitle,
          anchor = message.generateDockerFile.last()
        )
      }

      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message)
      }

      is AiAgentState.Completed -> {
        message.data = AiAgentData.DependenciesData(
          projectDir,
          state.data.requirementsFull
        )
        message.meta = null
        // Runs last, so the snippets are created once the message already holds the new data and
        // no progress meta.
        scope.createDockerfileSnippets(state.data, message)
      }
    }
  }
}
