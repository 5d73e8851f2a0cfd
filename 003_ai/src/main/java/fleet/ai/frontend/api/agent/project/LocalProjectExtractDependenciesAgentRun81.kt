/*
 * Turns the stored throwable into an Error state that carries the incoming requirements, its
 * message (empty when null) and its stack trace.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

internal class LocalProjectExtractDependenciesAgentRun81(
  private val error: Throwable,
) {
  operator fun invoke(it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.Error(
      "Unexpected error",
      error.message ?: "",
      it,
      error.stackTraceToString()
    )
}
