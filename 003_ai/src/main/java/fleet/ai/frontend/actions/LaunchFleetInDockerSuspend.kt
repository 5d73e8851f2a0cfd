/*
 * Builds a ProjectDeployAgent and runs its launch, sending agent states through
 * DeployProgressCallback into the given progress provider. It first waits for
 * LoadGrazieConfiguration to yield a configuration, then reads the optional devcontainer and
 * Dockerfile contents through the filesystem service. It returns whatever Result launchFleet
 * produces.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.api.FileAddress
import fleet.common.SimpleProgressProvider
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.CoroutineScope

internal class LaunchFleetInDockerSuspend(
  private val fsService: Filesystem,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val devcontainerService: DevContainerService,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val devcontainerEntity: DevContainerSupportEntity?,
  private val projectDir: FileAddress,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Result<Any?> {
  override suspend fun invoke(coroutineScope: CoroutineScope, progress: SimpleProgressProvider): Result<Any?> {
    val config = waitForNotNull(LoadGrazieConfiguration)
    // Both files are read before the agent is built, with one readFile call for each optional
    // address.
    val devcontainerFile = AiProjectGeneration.readFile(fsService, devcontainer?.path)
    val dockerFile = AiProjectGeneration.readFile(fsService, dockerfile?.path)
    // devcontainerEntity is asserted non-null, so callers must pass the entity; a null entity
    // throws NullPointerException before the agent is created.
    return ProjectDeployAgent(pluginScope, config, project, devcontainerEntity!!, fsService, projectDir, devcontainerFile, dockerFile, AiDevcontainerChooser(devcontainerService), ProjectDeployAgent.WorkspaceUpdater.DEFAULT).launchFleet(pluginScope, DeployProgressCallback(progress))
  }
}
