/*
 * Starts a local Docker-backed project deploy from a presenter action. It reads the project
 * directory and window from the presenter scope and returns early when smart mode in Docker is
 * unavailable. Otherwise it launches a saga on the window that opens a new workspace-in-Docker
 * chat and sends that chat a deploy request for the directory.
 */
package fleet.ai.frontend.actions

import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import elnovia.model.PresenterScope
import elnovia.model.Requirement

class LocalProjectDeployActionHandler(
  private val projectDirReq: Requirement<FileAddress>,
  private val windowReq: Requirement<WindowEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val projectDir = presenterScope.getValue(projectDirReq)
    val window = presenterScope.getValue(windowReq)
    
    if (!aiSmartModeInDockerAvailable()) {
      return
    }
    
    pluginScope.saga(window) {
      // Stops with an error notification, before any chat is opened, when no filesystem is
      // registered for the directory's host.
      val fs = Filesystem.lookup(projectDir.hostId)
               ?: return@saga notifyError("File system is unavailable for '${projectDir.path.joinToString()}'")
      
      val chat = navigateAndCreateNewChat(window, null, source = AiChatSource.WorkspaceInDocker, type = AiChatType.WorkspaceInDocker)
      // When no chat is created, the deploy request is not sent.
      chat?.sendChannel?.send(AiChatCommand.DeployProjectRequest(projectDir))
    }
  }
}
