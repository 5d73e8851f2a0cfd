/*
 * Takes a list of context entries and the tool owning a chat context, and runs their registration
 * as a shared change within the given ChangeScope.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.shared

internal class ChatContextRetrievalToolWithContextEvaluateSharedBlock(private val contextEntries: List<AiContextEntryEntity>, private val tool: ChatContextRetrievalToolWithContext) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // All work is in the UpdateEntriesBlock; this layer only supplies the shared scope.
    scope.shared(ChatContextRetrievalToolWithContextEvaluateUpdateEntriesBlock(contextEntries, tool))
  }
}
