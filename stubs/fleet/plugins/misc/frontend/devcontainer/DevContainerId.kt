// Stand-in for the host's dev-container support: a container, by its name and id, or the image to start one from.
package fleet.plugins.misc.frontend.devcontainer

sealed class DevContainerId {
  data class Id(val name: String, val id: String) : DevContainerId()
  data class ImageName(val imageName: String) : DevContainerId()
}
