/*
 * For each given context entry, inside a shared change, stamps a creation time if missing, sets
 * the workspace storage key, and links it to the tool's chat context entity. An empty list changes
 * nothing.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiChatContextEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import kotlinx.datetime.Clock

internal class ChatContextRetrievalToolWithContextEvaluateUpdateEntriesBlock(private val contextEntries: List<AiContextEntryEntity>, private val tool: ChatContextRetrievalToolWithContext) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    val context = tool
    (contextEntries).forEach { contextEntry ->
      scope.update(contextEntry) {
        // Only entries whose time is null get the current epoch milliseconds; existing times are
        // kept.
        contextEntry.time ?: run {
          it.set(AiContextEntryEntity.TimeAttr, Clock.System.now().toEpochMilliseconds())
        }
        // Set on every entry, timestamped or not.
        it.set(Durable.StorageKeyAttr, workspaceDbStorageKey)
      }
      // Runs after each entry's update, adding it to the context's ContextEntriesAttr.
      scope.add(context.contextEntity, AiChatContextEntity.ContextEntriesAttr, contextEntry)
    }
  }
}
