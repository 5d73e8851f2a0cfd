/*
 * Wraps a commit from one worktree as a chat attachment and derives its popup, fold and gray
 * labels from the commit subject, short hash and author email. When the attachment enters a chat
 * context, toContextEntry looks for an existing commit entity with the same commit, markdown link
 * and worktree. It returns that entity if found and otherwise creates one, so adding the same
 * commit again gives back the stored entity.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entities
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommit
import fleet.kernel.SharedChangeScope

class AiAttachmentCommit(private val worktree: FileAddress, private val commit: VcsCommit) : AiAttachment {
    override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.commit
    /**
     * Newlines in the subject become "; " so the popup stays on one line, and the result is
     * shortened to 40 characters.
     */
    override val popupText: String = commit.meta.subject.replace("\n", "; ").ellipsise(40)
    override val foldText: String = commit.short.take(7)
    /**
     * Shows the part of the email before "@"; an email with no "@" shows the seven-character hash
     * instead.
     */
    override val grayText: String = commit.meta.author.email.substringBefore("@", missingDelimiterValue = commit.short.take(7))
    override val markdownLink: String = InlineLinkInfo.encodeToMarkdown(worktree, commit.oid)
    override val key: Oid = commit.oid
    override val tooltipText: String?
        get() = commit.meta.author.name + ": " + commit.meta.subject

    override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
        val markdownLink = InlineLinkInfo.encodeToMarkdown(worktree, commit.oid)
        // The commit attribute alone can match entries from other worktrees, so both the link and
        // the worktree must also match.
        val existingEntityForCommit = entities(AiCommitContextEntryEntity.CommitAttr, commit).firstOrNull { it.markdownLink == markdownLink && it.worktree == worktree }
        return existingEntityForCommit ?: new(AiCommitContextEntryEntity) {
            it[AiCommitContextEntryEntity.CommitAttr] = commit
            it[AiCommitContextEntryEntity.MarkdownLinkAttr] = markdownLink
            it[AiCommitContextEntryEntity.WorktreeAttr] = worktree
        }
    }

    override fun name(): String = foldText
}
