/*
 * The final step of deletion: when run inside a shared change scope, it deletes the entry entity
 * itself.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.SharedChangeScope

internal class SharedDeleteEntry(
  private val entryEntity: AiContextEntryEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.delete(entryEntity)
  }
}
