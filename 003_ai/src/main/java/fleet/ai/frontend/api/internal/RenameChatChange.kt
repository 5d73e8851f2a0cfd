/*
 * Database change that stores the new name as user-provided on the chat and ends renaming mode.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import elnovia.StateCell
import elnovia.set

internal class RenameChatChange(
  private val chat: AiChatEntity,
  private val newName: String,
  private val isRenaming: StateCell<Boolean>,
) : (ChangeScope) -> Unit {
  override fun invoke(element: ChangeScope) {
    chat.name = AiChatName.UserProvided(newName)
    // The flag is cleared in the same change as the name update.
    isRenaming.set(false)
  }
}
