/*
 * Confirms a stored chat restore state inside the given change scope. It creates no message and
 * returns nothing.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.ai.frontend.localHistory.confirmRestoreState
import fleet.kernel.SharedChangeScope

internal class AddMessagesRestorePoint(
  private val restorePoint: AiChatRestoreState,
) : Function1<SharedChangeScope, Unit> {
  override fun invoke(changeScope: SharedChangeScope) {
    changeScope.confirmRestoreState(restorePoint)
  }
}
