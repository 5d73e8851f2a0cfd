/*
 * Escape handler that deletes the edit-message entity in the given change scope, and does nothing
 * when the entity is null.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiChatEditMessageEntity

internal class CancelEditOnEscapeAction(val entity: AiChatEditMessageEntity?) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    if (entity != null) {
      changeAsync.delete(entity)
    }
  }
}
