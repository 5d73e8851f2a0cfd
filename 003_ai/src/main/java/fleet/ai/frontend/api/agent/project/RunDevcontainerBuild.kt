/*
 * Runs the agent's devcontainer build loop, passing the callback straight to
 * tryBuildDevContainerInLoop.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentClient

private suspend fun ProjectDeployAgent.runDevcontainerBuild(callback: AiAgentClient.Callback<ProjectDeployAgent.Deploy>) {
  tryBuildDevContainerInLoop(callback)
}
