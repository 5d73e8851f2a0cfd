/*
 * Represents a git branch in a worktree as an attachment, deriving its label, icon, link and key
 * from the ref name at construction. Turning it into a context entry reuses a matching stored
 * branch entry or creates one. Companion helpers fold ref names into short labels, sort branches
 * with HEAD, main and master first, and choose the icon by ref prefix.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.git.protocol.VcsBranch
import fleet.kernel.SharedChangeScope

class AiAttachmentBranch(
  internal val worktree: FileAddress,
  internal val refname: String,
  internal val oid: String,
) : AiAttachment {

  override val popupIconKey: ThemeKey<String> = icon(refname)
  /**
   * The label is grown to at least 7 characters when the ref has enough segments.
   */
  override val foldText: String = foldBranchName(refname, 7)
  override val popupText: String = foldText
  override val tooltipText: String = refname
  override val grayText: String = ""
  override val markdownLink: String = InlineLinkInfo.encodeGitBranch(worktree, foldText, refname, oid)

  /**
   * Only the ref name forms the key, so the same ref in two worktrees gives equal keys.
   */
  override val key: String = refname

  constructor(worktree: FileAddress, branch: VcsBranch) : this(worktree, branch.refname, branch.oid.oid)

  override fun name(): String = foldText

  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    // The lookup is by oid, then filtered by ref name and worktree, so an entry with a different
    // oid never matches and a new one is created.
    val entity: AiBranchContextEntryEntity? = entities(AiBranchContextEntryEntity.oidAttr, oid).firstOrNull { it.refname == refname && it.worktree == worktree }
    return entity ?: new(AiBranchContextEntryEntity) {
      it[AiBranchContextEntryEntity.refnameAttr] = refname
      it[AiBranchContextEntryEntity.oidAttr] = oid
      it[AiBranchContextEntryEntity.worktreeAttr] = worktree
    }
  }

  companion object {
    private const val REMOTE = "refs/remotes/"
    private const val LOCAL = "refs/heads/"
    private const val MAIN_BRANCH = "main"
    private const val MASTER_BRANCH = "master"
    private const val HEAD = "HEAD"

    fun List<AiAttachmentBranch>.sortBranches(): List<AiAttachmentBranch> =
      sortedWith { a, b ->
        val sortPriorityA = a.sortPriority()
        val sortPriorityB = b.sortPriority()
        val sortPriorityResult = sortPriorityA.compareTo(sortPriorityB)
        // A lower priority sorts first, and ties fall back to comparing the folded labels
        // alphabetically.
        if (sortPriorityResult != 0) return@sortedWith sortPriorityResult
        a.compareTo(b)
      }

    // Keeps the last two path segments and prepends earlier ones until the name reaches [limit]
    private fun foldBranchName(refname: String, limit: Int): String {
      val cleanedBranch =
        refname.removePrefix(LOCAL).removePrefix(REMOTE).removePrefix("refs/tags/").removePrefix("refs/")
      val split = cleanedBranch.split("/")
      val prefix = split.takeLast(2)
      val result = StringBuilder()
      result.append(prefix.joinToString("/"))
      // For refs/heads/a/b/c, the cleaned name a/b/c keeps b/c (3 characters), prepends a/ and
      // stops with no segments left; the result equals the cleaned name, so no ../ is added.
      var index = split.size - 3
      while (index > -1 && result.length < limit) {
        result.insert(0, split[index] + "/")
        index -= 1
      }
      val resultString = result.toString()
      // refs/heads/feature/team/login keeps team/login, which is already 10 characters, and
      // becomes ../team/login to show that segments were dropped.
      return if (resultString != cleanedBranch) "../$resultString" else resultString
    }

    private fun AiAttachmentBranch.sortPriority(): Int {
      val computePriority: Int
      // Only labels of one or two segments qualify, so origin/main ranks as main, while any label
      // starting with ../ ranks last.
      val enumeratedComputePriority = foldText.split("/").takeIf { l -> l.size <= 2 }?.lastOrNull()
      computePriority = when (enumeratedComputePriority) {
        HEAD -> 1
        MAIN_BRANCH -> 2
        MASTER_BRANCH -> 3
        else -> Int.MAX_VALUE
      }
      return computePriority
    }

    private operator fun AiAttachmentBranch.compareTo(other: AiAttachmentBranch): Int = this.foldText.compareTo(other.foldText)

    fun icon(refname: String): ThemeKey<String> {
      return when {
        refname.startsWith(LOCAL) -> IconKeys.Vcs.branch
        refname.startsWith(REMOTE) -> IconKeys.Air.cloud
        else -> IconKeys.Vcs.branch
      }
    }
  }
}
