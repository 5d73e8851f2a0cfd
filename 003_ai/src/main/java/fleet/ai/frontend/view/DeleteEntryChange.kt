/*
 * The middle step of deletion: it forwards SharedDeleteEntry to scope.shared, which then deletes
 * the entry entity.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.shared

internal class DeleteEntryChange(
  private val entryEntity: AiContextEntryEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared(SharedDeleteEntry(entryEntity))
  }
}
