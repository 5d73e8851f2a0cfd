/*
 * Defines the local-changes attachment as a singleton whose popup text, fold text and key all come
 * from one constant name, shown with the diff icon. Its markdown link encodes the worktree's local
 * changes and is null unless exactly one repository exists at initialisation.
 */
package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree
import fleet.kernel.SharedChangeScope

data object AiAttachmentLocalChanges : AiAttachment {
  private const val NAME = "Local Changes"

  override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.diff
  override val popupText: String = NAME
  override val foldText: String = popupText
  override val tooltipText: String = "Uncommited Changes in Worktree"
  override val grayText: String = ""

  // Resolved once, when the object is first initialised
  override val markdownLink: String? =
    RepositoryEntity.all().singleOrNull()?.let { repository ->
      InlineLinkInfo.encodeLocalChanges(
        workTree = repository.worktree,
        name = NAME,
      )
    }
  override val key: String = NAME

  /**
   * Reuses the first existing local-changes entry, so attaching again adds no second entity; a new
   * one is created only when none exists yet.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    val attached = AiLocalChangesContextEntryEntity.all().firstOrNull()
    if (attached != null) return attached
    return AiLocalChangesContextEntryEntity.new()
  }

  override fun name(): String {
    return NAME
  }
}
