/*
 * Marks a Deploy state as completed, unchanged, with an empty list attached.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

internal object UpdateFileDeployCompleted :
    (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> by {
    AiAgentState.Completed(it, emptyList())
}
