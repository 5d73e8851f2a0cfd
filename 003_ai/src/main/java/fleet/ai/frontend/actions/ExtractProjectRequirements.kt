/*
 * Runs the dependency-extracting agent on a project directory and returns the build requirements
 * it yields, the same type that createDockerfileRequirements takes. Progress goes through an
 * ExtractDependenciesCallback on the given BuildProgress.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.LocalProjectExtractDependenciesAgent
import fleet.api.FileAddress

internal suspend fun extractProjectRequirements(
  projectDir: FileAddress,
  configuration: GrazieCloudConfiguration,
  buildProgress: BuildProgress,
): AiProjectBuildRequirements {
  // The path segments are joined with the default comma-and-space separator of joinToString.
  AiProjectGeneration.logger.info { "Extracting project requirements ${projectDir.path.joinToString()}" }
  val agent = LocalProjectExtractDependenciesAgent(
    projectDir,
    configuration,
  )
  val state: AiAgentState<AiProjectBuildRequirements> = agent.run(emptyList(), ExtractDependenciesCallback(buildProgress))
  return state.takeCompletedOrThrow()
}
