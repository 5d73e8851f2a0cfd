/*
 * Wraps the deploy launch in a progress task titled for the Docker launch. invoke opens
 * withProgress and, inside it, runs LaunchFleetInDockerSuspend with the caller's coroutine scope
 * and the progress provider that the block receives as this, then returns the launch Result
 * unchanged.
 */
package fleet.ai.frontend.actions

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.common.withProgress
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.CoroutineScope

internal class LaunchFleetInDockerWithProgress(
  private val fsService: Filesystem,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val devcontainerService: DevContainerService,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val devcontainerEntity: DevContainerSupportEntity?,
  private val projectDir: FileAddress,
) : suspend (CoroutineScope) -> Result<Any?> {
  /**
   * withProgress runs the launch block in the given coroutine scope.
   */
  override suspend fun invoke(coroutineScope: CoroutineScope): Result<Any?> {
    // A new LaunchFleetInDockerSuspend is created on each call, with every constructor field
    // passed through as is.
    return withProgress("Launching Fleet in Docker") { LaunchFleetInDockerSuspend(fsService, devcontainer, dockerfile, devcontainerService, pluginScope, project, devcontainerEntity, projectDir)(coroutineScope, this) }
  }
}
