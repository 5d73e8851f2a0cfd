/*
 * Marks a Deploy state as in progress, unchanged, with a fixed shipped message.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

internal object MarkShipped : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> by {
    AiAgentState.InProgress(it, "Fleet shipped")
}
