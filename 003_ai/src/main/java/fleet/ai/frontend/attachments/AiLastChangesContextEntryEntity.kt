/*
 * Persists a chat context entry with no attributes of its own. Its text is fetched afresh from
 * ChatContextRetrievalTool on each context call and wrapped under the same title that
 * presentationName returns.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.functions.ChatContextRetrievalTool
import fleet.kernel.DurableEntityType

internal data class AiLastChangesContextEntryEntity(
  override val eid: EID,
) : AiContextEntryEntity(eid) {

  companion object : DurableEntityType<AiLastChangesContextEntryEntity>(AiLastChangesContextEntryEntity::class, ::AiLastChangesContextEntryEntity)

  override suspend fun context(availableTokens: Int): String {
    return buildString {
      // No result is stored on the entity, so repeated calls may return different text.
      contextForDescribedContent("Changed Files in Last 10 Commits", ChatContextRetrievalTool.collectRecentFileChanges())
    }
  }

  override fun presentationName(): String {
    return "Changed Files in Last 10 Commits"
  }
}
