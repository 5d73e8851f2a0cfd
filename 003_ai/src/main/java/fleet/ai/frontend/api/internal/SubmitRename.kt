/*
 * Coroutine body that writes the new chat name through RenameChatChange, but only if the error
 * cell holds no error.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.util.ValidationError
import fleet.kernel.change
import elnovia.StateCell
import kotlinx.coroutines.CoroutineScope

internal class SubmitRename(
  private val errorState: StateCell<ValidationError?>,
  private val chat: AiChatEntity,
  private val newName: String,
  private val isRenaming: StateCell<Boolean>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(element: CoroutineScope) {
    // Because the cell is read here, an error set after the saga was scheduled but before it runs
    // still blocks the rename.
    if (errorState.read() == null) {
      change(RenameChatChange(chat, newName, isRenaming))
    }
  }
}
