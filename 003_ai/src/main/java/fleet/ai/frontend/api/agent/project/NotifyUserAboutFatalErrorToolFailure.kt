/*
 * Turns the current state into AiAgentState.Error, which carries the fixed title and message. The
 * state itself goes into it unchanged.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

internal class NotifyUserAboutFatalErrorToolFailure(
  private val title: String,
  private val message: String,
) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(@Suppress("NAME_SHADOWING") it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.Error(title, message, it)
}
