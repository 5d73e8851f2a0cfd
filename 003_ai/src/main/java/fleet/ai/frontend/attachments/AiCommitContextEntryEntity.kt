/*
 * Stores a Git commit as an AI context entry, kept as a durable entity whose commit, markdown link
 * and worktree are read through delegated attributes. When context is requested, it fetches the
 * commit's diff and wraps it in a block described by the markdown link. presentationName builds a
 * short one-line label for display.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForDescribedContent
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.vcs.providers.FleetGitDiffProvider
import fleet.api.FileAddress
import fleet.git.protocol.VcsCommit
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class AiCommitContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val commit: VcsCommit by CommitAttr
  val markdownLink: String by MarkdownLinkAttr
  val worktree: FileAddress by WorktreeAttr

  override suspend fun context(availableTokens: Int): String? {
    val diffs = FleetGitDiffProvider.commitDiff(commit)
    // The diff is used only when the provider returns exactly one entry, and its second component
    // is taken. Zero or several entries give an empty string instead of null.
    return diffs.singleOrNull()?.second?.let {
      buildString {
        contextForDescribedContent(
          description = "Git diff for $markdownLink",
          content = it
        )
      }
    } ?: ""
  }

  override fun presentationName(): String {
    // Caps the hash at seven characters, and a shorter hash is kept whole.
    val hash = commit.short.take(7)
    // Newlines in the subject become "; " so the label stays on one line. It is then shortened
    // with ellipsise(40).
    return "Commit $hash: ${commit.meta.subject.replace("\n", "; ").ellipsise(40)}"
  }

  companion object : DurableEntityType<AiCommitContextEntryEntity>(AiCommitContextEntryEntity::class, ::AiCommitContextEntryEntity) {
    /**
     * The commit attribute is indexed, so entities can be queried by commit value.
     */
    val CommitAttr: Attributes<AiCommitContextEntryEntity>.Required<VcsCommit> =
      requiredValue("commit", VcsCommit.serializer(), Indexing.INDEXED)

    val MarkdownLinkAttr: Attributes<AiCommitContextEntryEntity>.Required<String> =
      requiredValue("markdownLink", String.serializer())

    val WorktreeAttr: Attributes<AiCommitContextEntryEntity>.Required<FileAddress> =
      requiredValue("worktree", FileAddress.serializer())
  }
}
