/*
 * Handles a submitted rename: a non-empty name with no pending error is committed asynchronously,
 * and an empty name gets validated instead.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class HandleRenameInput(
  private val errorState: StateCell<ValidationError?>,
  private val pluginScope: PluginScope,
  private val chat: AiChatEntity,
  private val isRenaming: StateCell<Boolean>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(element: HandlerScope, newName: String) {
    if (newName.isNotEmpty() && errorState.read() == null) {
      // SubmitRename runs inside the saga and checks the error cell again before it writes the
      // name.
      pluginScope.saga {
        SubmitRename(errorState = errorState, chat = chat, newName = newName, isRenaming = isRenaming).invoke(this)
      }
    }
    else if (newName.isEmpty()) {
      errorState.update(CheckNameErrorOnEmpty(chat, newName))
    }
  }
}
