/*
 * Action handler that marks the given chat as the item being renamed by overwriting the
 * renamedItem cell.
 */
package fleet.ai.frontend.api.internal

import elnovia.StateCell
import elnovia.model.ActionContext

internal class SetRenamedItem(private val renamedItem: StateCell<AiChatEntity?>, private val chat: AiChatEntity) : (ActionContext) -> Unit {
  override fun invoke(element: ActionContext) {
    renamedItem.update(ReplaceChatEntity(chat))
  }
}
