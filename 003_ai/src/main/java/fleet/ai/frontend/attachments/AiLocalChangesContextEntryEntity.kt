/*
 * Persists a chat context entry with no attributes of its own. On each context call it asks
 * FleetGitDiffProvider for the uncommitted worktree changes and wraps them under the title that
 * presentationName also returns.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.kernel.DurableEntityType

internal data class AiLocalChangesContextEntryEntity(
  override val eid: EID,
) : AiContextEntryEntity(eid) {

  companion object : DurableEntityType<AiLocalChangesContextEntryEntity>(AiLocalChangesContextEntryEntity::class, ::AiLocalChangesContextEntryEntity)

  override suspend fun context(availableTokens: Int): String {
    return buildString {
      // The diff is read when context is called, not when the entry is created.
      contextForDescribedContent("Uncommited Changes in Worktree", FleetGitDiffProvider.uncommitedChanges())
    }
  }

  override fun presentationName(): String {
    return "Uncommited Changes in Worktree"
  }
}
