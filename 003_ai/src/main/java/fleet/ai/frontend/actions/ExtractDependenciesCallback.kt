/*
 * Forwards every state update of the dependency-extracting agent run to
 * updateProgressForExtractingDependencies, so the shared BuildProgress follows that step.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState

import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements

internal class ExtractDependenciesCallback(private val buildProgress: BuildProgress) : AiAgentClient.Callback<AiProjectBuildRequirements> {
  override suspend fun onUpdate(state: AiAgentState<AiProjectBuildRequirements>) {
    updateProgressForExtractingDependencies(state, buildProgress)
  }
}
