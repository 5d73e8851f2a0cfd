/*
 * Marks a state as in progress, labelled with the retry count from the agent's current state
 * rather than from the state passed in.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

internal class DeployAttemptInProgress(
    private val agent: ProjectDeployAgent,
) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> by {
    AiAgentState.InProgress(it, "Deploy attempt #${agent.state.value.data.retry}")
}
