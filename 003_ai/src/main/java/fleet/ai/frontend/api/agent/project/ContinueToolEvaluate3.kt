package fleet.ai.frontend.api.agent.project

/**
 * Keeps every field of the state and only sets shouldContinue to true.
 */
private object ContinueToolEvaluate3 : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(it: AiProjectBuildRequirements): AiProjectBuildRequirements = it.copy(shouldContinue = true)

}
