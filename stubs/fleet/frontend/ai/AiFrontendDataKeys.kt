// Stand-in for the host's AI frontend: the context values its actions read.
package fleet.frontend.ai

import elnovia.model.UniqueDataKey
import fleet.api.FileAddress

object AiFrontendDataKeys {
  val workspaceInDockerProjectDir = UniqueDataKey<FileAddress>("ai/workspaceInDockerProjectDir")
}
