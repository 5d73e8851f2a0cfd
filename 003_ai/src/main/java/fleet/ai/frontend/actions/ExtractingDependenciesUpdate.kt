/*
 * Applies one agent state for the dependency extraction step, the first section of the
 * BuildProgress message. While in progress, it shows the project link and an "Inspected" line of
 * the analysed files, all but the newest. The newest file names the progress title when the agent
 * gives none. Both error and completion mark the message finished, and completion also stores the
 * requirements and builds the requirement snippets.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.name
import fleet.kernel.SharedChangeScope

internal class ExtractingDependenciesUpdate(
  private val state: AiAgentState<AiProjectBuildRequirements>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val projectLink: String,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        // The project directory itself is dropped, so only the files analysed inside it are
        // listed.
        val files = state.data.analysed.filterNot { it == projectDir }

        // with a blank title and no analysed files there is nothing new to show, so the chunks stay untouched
        val latestTitle = state.progressTitle.ifBlank { (files.lastOrNull()?.let { "Analysing ${it.name}" }) ?: return }
        // For analysed files a, b and c this gives "Inspected a, b" as links, and c becomes
        // "Analysing c" when the title is blank; with one file the line is just "Inspected ".
        val scanResult = files.dropLast(1).joinToString(prefix = "Inspected ") { filename ->
          InlineLinkInfo.encodeToMarkdown(filename)
        }

        message.updateChunks {
          extractRequirements.clear()
          extractRequirements.addAll(
            listOf(
              ChatMessageChunk.Text.Markdown("**1. Reading workspace files**\n$projectLink"),
              ChatMessageChunk.Text.Markdown(scanResult)
            )
          )
        }

        // Read after the section is rebuilt, so the progress follows the scan result just shown.
        message.meta = ChatMessageMeta.InProgress(
          latestTitle,
          anchor = message.extractRequirements.last()
        )
      }

      is AiAgentState.Error -> {
        message.meta = ChatMessageMeta.Error(state.type, state.message)
        // Unlike the later steps' error handling, this one also finishes the message.
        message.finished = true
      }

      is AiAgentState.Completed -> {
        message.data = AiAgentData.DependenciesData(
          projectDir,
          state.data.requirementsFull
        )
        message.meta = null
        message.finished = true
        // Called last, after the data, meta and finished flag are set in the same scope.
        scope.createRequirementsSnippets(state, message)
      }
    }
  }
}
