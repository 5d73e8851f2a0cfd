/*
 * Wraps a caught throwable as an AiAgentState.Error for a deploy, with an empty string as the
 * message.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

private class UnexpectedErrorState(
  private val error: Throwable
) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    // A null throwable message shows as the text null in the title.
    return AiAgentState.Error("Unexpected error: ${error.message}", "", deploy)
  }
}
