/*
 * Marks a Deploy state as in progress without changing it. The message is the given container
 * status's progress, resolved inside the agent's scope.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal class BuildProgressUpdate(
    private val agent: ProjectDeployAgent,
    private val status: DevContainerService.Status,
) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> by {
    AiAgentState.InProgress(it, with(agent) { status.progress })
}
