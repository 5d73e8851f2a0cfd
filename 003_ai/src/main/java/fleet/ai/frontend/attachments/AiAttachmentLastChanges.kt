/*
 * Defines a singleton AI attachment for recently changed files. It supplies constant display
 * texts, an icon, an optional working-tree link, and a mapping to one shared context entry entity.
 */
package fleet.ai.frontend.attachments

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree
import fleet.kernel.SharedChangeScope

data object AiAttachmentLastChanges : AiAttachment {
  private const val NAME = "Last Changed Files"

  override val popupIconKey: ThemeKey<String> = IconKeys.Vcs.modified
  override val popupText: String = NAME
  override val foldText: String = popupText
  override val tooltipText: String = "Changed Files in Last 10 Commits"
  override val grayText: String = ""
  /**
   * Evaluated once, when the object is initialized. It stays null unless exactly one repository
   * entity exists at that moment, because singleOrNull yields null for zero or several
   * repositories.
   */
  override val markdownLink: String? =
    RepositoryEntity.all().singleOrNull()?.let { repository ->
      InlineLinkInfo.encodeWorkingScope(
        workTree = repository.worktree,
        name = NAME,
      )
    }
  override val key: String = NAME

  override fun name(): String = NAME

  override val contentFetchingProgressText: String
    get() = "Fetching $NAME".ellipsise()

  /**
   * Reuses the first existing entry so a single entity is shared, and creates a new one in the
   * change scope only when none exists.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? =
    AiLastChangesContextEntryEntity.all().firstOrNull() ?: new(AiLastChangesContextEntryEntity)
}
