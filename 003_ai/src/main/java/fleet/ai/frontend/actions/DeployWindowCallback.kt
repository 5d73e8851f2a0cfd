/*
 * Starts the deploy launch for a window once the services it needs are found. It looks up the
 * filesystem service for the project directory's host and the devcontainer service for the
 * directory itself. If either is missing, it launches an error notification and stops; otherwise
 * it runs LaunchFleetInDockerWithProgress inside a saga on the plugin scope.
 */
package fleet.ai.frontend.actions

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

internal class DeployWindowCallback(
  private val projectDir: FileAddress,
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val project: AiProject,
) : (PerformScope) -> Unit {
  override fun invoke(perform: PerformScope) {
    val fsService = Filesystem.lookup(projectDir.hostId)
    val devcontainerEntity = DevContainerSupportEntity.singleOrNull()
    // Null both when no DevContainerSupportEntity exists and when it has no service, and either
    // case ends in the access error below.
    val devcontainerService = devcontainerEntity?.service?.invoke(projectDir)
    // The filesystem check comes first, so when both services are missing only the filesystem
    // failure is reported.
    if (fsService == null) {
      perform.coroutineScope.launch {
        val title = "Failed to start Fleet in Docker"
        notifyError(title)
      }
      return
    }
    if (devcontainerService == null) {
      perform.coroutineScope.launch {
        val title = "Not allowed to access devcontainers"
        notifyError(title)
      }
      return
    }
    val scope = pluginScope
    scope.saga(fsService.provider, devcontainerEntity, window) {
      LaunchFleetInDockerWithProgress(fsService, devcontainer, dockerfile, devcontainerService, pluginScope, project, devcontainerEntity, projectDir).invoke(this)
    }
  }
}
