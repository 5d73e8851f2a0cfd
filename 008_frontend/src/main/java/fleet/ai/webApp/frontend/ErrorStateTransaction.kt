/*
 * Marks the preview entity's page state as Error within a change.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class ErrorStateTransaction(
  private val entity: WebAppPreviewEntity,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
      entity.state = WebPageState.Error
    }

}
