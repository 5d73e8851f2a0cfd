/*
 * Rebuilds the Docker-build section of the progress chunks from the agent's in-progress state. It
 * clears the section, adds the step heading, and, when there are problems, appends one markdown
 * block that numbers each problem together with its fix.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal class LocalProjectDeployUpdateChunks(
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
) : (BuildProgress) -> Unit {
  override fun invoke(chunks: BuildProgress) {
    chunks.buildDockerImage.clear()
    chunks.buildDockerImage += ChatMessageChunk.Text.Markdown("**3. Building Docker image**")
    // The state must be InProgress; any other state makes this cast throw.
    state as AiAgentState.InProgress
    val dockerBuild = state.data
    if (dockerBuild.listOfProblems.isNotEmpty()) {
      chunks.buildDockerImage += ChatMessageChunk.Text.Markdown(
        dockerBuild.listOfProblems.mapIndexed { i, problem ->
          val fix = dockerBuild.listOfFixes[i]
          val diff = dockerBuild.listOfDiffs[i]
          "**${i + 1}. Problem:** $problem\n" +
          "**Fix:** $fix\n"
        }.joinToString("\n")
      )
    }
  }
}
