/*
 * Turns each state update from a deploy agent run into build progress for the Docker image step.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState

import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.common.topology.Filesystem

internal class BuildDockerImageCallback(
  private val fsService: Filesystem,
  private val buildProgress: BuildProgress,
  private val requirements: AiProjectBuildRequirements,
) : AiAgentClient.Callback<ProjectDeployAgent.Deploy> {
  override suspend fun onUpdate(state: AiAgentState<ProjectDeployAgent.Deploy>) {
    // The project directory comes from the requirements given at construction, so every update
    // uses the same directory.
    updateProgressForBuildingDockerImage(state, fsService, buildProgress, requirements.projectDir)
  }
}
