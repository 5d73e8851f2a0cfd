/*
 * Forwards every state update of a Dockerfile-creating agent run to
 * updateProgressForCreatingDockerfile, so the shared BuildProgress follows that step while the
 * agent runs.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState

import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements

internal class CreateDockerfileCallback(private val buildProgress: BuildProgress) : AiAgentClient.Callback<AiProjectBuildRequirements> {
  override suspend fun onUpdate(state: AiAgentState<AiProjectBuildRequirements>) {
    updateProgressForCreatingDockerfile(state, buildProgress)
  }
}
