/*
 * Relays deploy agent state changes to a progress provider: each in-progress state becomes a
 * progress update built by ProgressFromAgentState, and an error state raises a notification
 * carrying the agent's message.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.common.SimpleProgressProvider

internal class DeployProgressCallback(private val progress: SimpleProgressProvider) : AiAgentClient.Callback<ProjectDeployAgent.Deploy> {
  override suspend fun onUpdate(state: AiAgentState<ProjectDeployAgent.Deploy>) {
    when (state) {
      is AiAgentState.InProgress -> progress.update(ProgressFromAgentState(state))
      is AiAgentState.Error -> notifyError(state.message)
      is AiAgentState.Completed -> {}
    }
  }
}
