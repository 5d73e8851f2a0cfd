/*
 * A callback that deletes a context entry. It looks up the entity behind the entry and schedules a
 * DeleteEntryChange for it on the plugin scope.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.plugins.PluginScope

class DeleteEntryAction(
  private val entries: Map<AiContextEntry, AiContextEntryEntity>,
  private val entry: AiContextEntry,
  private val scope: PluginScope,
) : (() -> Unit) {
  override fun invoke() {
    // An entry with no entity in the map is ignored.
    val entryEntity = entries[entry] ?: return
    scope.changeAsync(DeleteEntryChange(entryEntity))
  }
}
