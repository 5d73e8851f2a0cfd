/*
 * Defines the fixed attachment entries that open a nested popup for files, folders, branches,
 * commits or chat. These entries do not produce context entries themselves. A list fixes their
 * order, and a combined list adds the change attachments and one codebase attachment per shared
 * workspace root. A helper checks a mention type string against these submenus.
 */
package fleet.ai.frontend.attachments

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.kernel.SharedChangeScope

/**
 * The name serves as both popup text and key, and toContextEntry returns null, so picking a
 * submenu adds no context entry.
 */
sealed class AiAttachmentSubmenu private constructor(
  val name: String,
  val aiAttachmentPopupType: AiAttachmentPopupType,
  override val grayText: String,
  override val popupIconKey: ThemeKey<String>,
  val mentionTypeString: String,
) : AiAttachment {
  override val popupText: String = name
  override val key: String = name
  override val foldText: String = ""
  override val markdownLink: Nothing? = null
  override val tooltipText: Nothing? = null

  override fun name(): String = name

  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? = null

  /**
   * This is left empty so that isValidSearchMenuTypeString can be declared as an extension on it.
   */
  companion object {}

  data object Files : AiAttachmentSubmenu(
    "Files".ellipsise(), AiAttachmentPopupType.Files, "", IconKeys.Air.file, "Files")

  data object Folders : AiAttachmentSubmenu(
    "Folders".ellipsise(), AiAttachmentPopupType.Folders, "", IconKeys.folder, "Folders")

  data object Branches : AiAttachmentSubmenu(
    "Branches".ellipsise(), AiAttachmentPopupType.Branches, "", IconKeys.Vcs.branch, "Branches")

  data object Commits : AiAttachmentSubmenu(
    "Git Commits".ellipsise(), AiAttachmentPopupType.Commits, "", IconKeys.Vcs.vcs, "Commits")

  data object Chat : AiAttachmentSubmenu(
    "Chat".ellipsise(), AiAttachmentPopupType.Chat, "", IconKeys.Air.chat, "Chat")
}

/**
 * allSortedAiAttachments places these first, in this order.
 */
val allSortedSubmenus: List<AiAttachmentSubmenu> =
  listOf(
    AiAttachmentSubmenu.Files,
    AiAttachmentSubmenu.Folders,
    AiAttachmentSubmenu.Branches,
    AiAttachmentSubmenu.Commits,
    AiAttachmentSubmenu.Chat,
  )

/**
 * This is rebuilt on every read, so codebase entries follow the current workspace roots. With no
 * roots, only the seven fixed entries remain.
 */
val allSortedAiAttachments: List<AiAttachment>
  get() = allSortedSubmenus +
          listOf(AiAttachmentLocalChanges, AiAttachmentLastChanges) +
          SharedWorkspaceRootEntity.all().map { AiAttachmentCodebase(it.dirAddress) }

/**
 * This matches mentionTypeString exactly and is case-sensitive. For example, "Commits" is valid,
 * but the display name "Git Commits" is not.
 */
fun AiAttachmentSubmenu.Companion.isValidSearchMenuTypeString(search: String): Boolean =
  allSortedSubmenus.any { it.mentionTypeString == search }
