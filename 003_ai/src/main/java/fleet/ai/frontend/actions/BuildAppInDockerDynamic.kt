/*
 * Presents an action that lets the user pick a folder and start building the AI project there with
 * Docker. invoke reads the window and chat from the presenter scope, hides the action when no
 * assistant tab holds that chat, and otherwise registers a click callback. The callback runs a
 * saga that opens a folder dialog. Its handler checks the chosen folder and looks up a dev
 * container service. It then either launches BuildAppInDockerAction on pluginScope or reports an
 * error.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

@Suppress("FunctionName")
internal class BuildAppInDockerDynamic(
  private val windowReq: Requirement<WindowEntity>,
  private val chatReq: Requirement<AiAssistantTabEntity>,
  private val pluginScope: PluginScope,
  private val project: AiProject,
  private val fromMessage: UID?,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val window = scope.getValue(windowReq)
    val chat = scope.getValue(chatReq).chat
    // Finds the assistant tab that owns this chat; when there is none, the action is hidden and no
    // callback is registered.
    val chatTab = entities(AiAssistantTabEntity.Chat, chat).firstOrNull()
    if (chatTab == null) {
      scope.setHidden(true)
      return
    }
    scope.callback {
      pluginScope.saga(window) {
        showSelectFolderDialog(window) { projectDir, _ ->
          val fsService = Filesystem.lookup(projectDir.hostId)
          val folderCheckResult = AiProjectGeneration.validatePath(fsService, projectDir)
          val isSupported = folderCheckResult.isSuccess

          // A folder that fails validation keeps the dialog open so the user can choose another
          // one.
          if (!isSupported) {
            return@showSelectFolderDialog ConfirmDialogCommand.KEEP_OPEN
          }
          // The result is null when there is not exactly one DevContainerSupportEntity, when it
          // has no service, or when the service returns null.
          val devcontainer = DevContainerSupportEntity.singleOrNull()?.service?.invoke(projectDir)

          if (devcontainer != null) {
            // The build runs in its own coroutine on pluginScope, so the handler returns at once
            // and the dialog closes.
            pluginScope.launch {
              BuildAppInDockerAction(
                pluginScope = pluginScope,
                chatTab = chatTab,
                fsService = fsService,
                projectDir = projectDir,
                project = project,
                chat = chat,
                fromMessage = fromMessage
              )(this)
            }
            return@showSelectFolderDialog ConfirmDialogCommand.CLOSE
          }
          else {
            notifyError("Can't find Docker service. Is Docker running and plugin enabled?")
            return@showSelectFolderDialog ConfirmDialogCommand.CLOSE
          }
        }

      }
    }
  }

}
