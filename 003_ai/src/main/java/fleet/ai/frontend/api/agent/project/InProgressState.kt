/*
 * Maps any deploy to an in-progress state with a fixed message about generating container files.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

private class InProgressState(private val agent: ProjectDeployAgent) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    // The incoming deploy is ignored, and the state carries the agent's initialState instead.
    return AiAgentState.InProgress(data = agent.initialState, progressMessage = "Generating files to run in container:")
  }
}
