/*
 * Wraps the state, unchanged, as AiAgentState.InProgress with an empty status text.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

private object RunStartState : (AiProjectBuildRequirements) -> AiAgentState.InProgress<AiProjectBuildRequirements> {
  override fun invoke(it: AiProjectBuildRequirements): AiAgentState.InProgress<AiProjectBuildRequirements> =
    AiAgentState.InProgress(it, "")

}
