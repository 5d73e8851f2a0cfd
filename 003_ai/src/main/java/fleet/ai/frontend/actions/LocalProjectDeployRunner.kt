/*
 * Sets up and runs the project deploy agent for a local project. It resolves the devcontainer
 * support entity, that entity's service for the project directory and the host filesystem, failing
 * with an error at the first one missing. It then waits for a cloud configuration, builds the
 * agent from these pieces and the build requirements, and runs it. A callback writes Docker build
 * progress into the given buildProgress, and the function returns the deploy result produced by
 * takeCompletedOrThrow on the run's outcome.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity

/**
 * Runs the local project deploy agent for the given build requirements.
 */
internal suspend fun runLocalProjectDeploy(
  requirements: AiProjectBuildRequirements,
  pluginScope: PluginScope,
  buildProgress: BuildProgress,
): ProjectDeployAgent.Deploy {
  val devcontainer = DevContainerSupportEntity.singleOrNull()
                     ?: error("Docker plugin is not available")
  // The service is looked up per project directory, so a host without devcontainer support fails
  // here rather than during the build.
  val devcontainerService = devcontainer.service(requirements.projectDir)
                            ?: error("Devcontainer service is not available for '${requirements.projectDir.hostId}'")
  val fsService = Filesystem.lookup(requirements.projectDir.hostId)
                  ?: error("File system is unavailable for '${requirements.projectDir.hostId}'")

  AiProjectGeneration.logger.info { "Building docker image" }
  // Suspends until LocalProjectDeployConfiguration yields a non-null value before the agent is
  // constructed.
  val agent = ProjectDeployAgent(
    pluginScope,
    waitForNotNull(LocalProjectDeployConfiguration),
    requirements.project,
    devcontainer,
    fsService,
    requirements.projectDir,
    requirements.devcontainer,
    requirements.dockerfile,
    AiDevcontainerChooser(devcontainerService),
    ProjectDeployAgent.WorkspaceUpdater.DEFAULT,
  )
  // The callback gets the same filesystem and requirements as the agent, plus the buildProgress
  // whose chat message the caller later finishes or marks as failed.
  val callback = BuildDockerImageCallback(fsService, buildProgress, requirements)
  return agent.run(emptyList(), callback).takeCompletedOrThrow()
}
