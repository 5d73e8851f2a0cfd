// Stand-in for the host's dev-container support: what a container is built and started for: the project, its devcontainer.json, where the project goes in the container, and the arguments.
package fleet.plugins.misc.frontend.devcontainer

import fleet.api.FileAddress
import fleet.kernel.plugins.PluginScope

data class DevContainerContext(
  val pluginScope: PluginScope,
  val projectDir: FileAddress,
  val devContainerJsonPath: FileAddress,
  val containerProjectDir: ContainerPath,
  val cmdArgs: List<String> = emptyList(),
  val args: List<String> = emptyList(),
) {
  sealed class ContainerPath {
    data class Volume(val path: String) : ContainerPath()
  }
}
