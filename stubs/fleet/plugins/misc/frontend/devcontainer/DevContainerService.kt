// Stand-in for the host's dev-container support: builds images and starts containers with a container engine. The
// engine is not here: the only service is the one that DevContainerSupportEntity hands out, and nothing registers one.
package fleet.plugins.misc.frontend.devcontainer

import fleet.kernel.plugins.PluginScope

interface DevContainerService {
  data class Container(val name: String, val id: String)

  sealed class Status {
    data class BuildingImage(val message: String) : Status()
    data class BuildingProject(val message: String) : Status()
    data class StartingContainer(val message: String) : Status()
    data object ShippingFleet : Status()
  }

  interface Listener {
    suspend fun onUpdate(status: Status)
  }

  suspend fun buildImage(context: DevContainerContext, imageName: String, listener: Listener): Result<Any?>

  suspend fun createContainer(context: DevContainerContext, containerId: DevContainerId, containerName: String, listener: Listener): Result<String>

  suspend fun startContainer(context: DevContainerContext, id: DevContainerId, attach: Boolean, listener: Listener): Result<String>

  suspend fun launchWorkspace(context: DevContainerContext, id: DevContainerId, listener: Listener): Result<Any>

  suspend fun listContainers(pluginScope: PluginScope): Result<List<Container>>

  suspend fun deleteContainer(pluginScope: PluginScope, id: DevContainerId): Result<Unit>
}
