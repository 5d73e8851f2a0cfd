/*
 * Runs the agent that creates a Dockerfile from already extracted project requirements and returns
 * the requirements it produces. Progress goes through a CreateDockerfileCallback on the given
 * BuildProgress.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.LocalProjectCreateDockerfileAgent

internal suspend fun createDockerfileRequirements(
  requirements: AiProjectBuildRequirements,
  configuration: GrazieCloudConfiguration,
  buildProgress: BuildProgress
): AiProjectBuildRequirements {
  // The devcontainer check only changes the log message; both cases run the same agent.
  if (requirements.devcontainer == null) {
    AiProjectGeneration.logger.info { "Generating devcontainer files" }
  } else {
    AiProjectGeneration.logger.info { "Reading devcontainer files ${requirements.devcontainer.path}" }
  }
  val agent = LocalProjectCreateDockerfileAgent(
    requirements,
    configuration,
  )
  val dockerfileRequirementState: AiAgentState<AiProjectBuildRequirements> =
    agent.run(emptyList(), CreateDockerfileCallback(buildProgress))
  // The result is taken from the final agent state through takeCompletedOrThrow, not from the
  // input requirements.
  return dockerfileRequirementState.takeCompletedOrThrow()
}
