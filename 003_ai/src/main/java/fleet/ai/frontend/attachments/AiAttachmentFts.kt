package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.compose.theme.ThemeKey
import fleet.frontend.fsd.fileIcon
import fleet.kernel.SharedChangeScope

class AiAttachmentFts(
  val name: String,
  val linePreview: String,
  val lineNumber: Long,
  val offset: Long,
  val address: FileAddress,
) : AiAttachment {
  override val popupIconKey: ThemeKey<String> = fileIcon(address)

  /**
   * Keyed by file and line, so two hits on one line of the same file share a key.
   */
  override val key: Pair<FileAddress, Long> = address to lineNumber

  override val popupText: String
    get() = linePreview

  override fun name(): String = foldText

  override val foldText: String
    get() = "${name}:${lineNumber}"

  override val tooltipText: String
    get() = "${address.path.joinToString()}:${lineNumber}"

  override val grayText: String
    get() = address.path.joinToString()

  /**
   * The link carries the byte offset, while the visible text shows the line number.
   */
  override val markdownLink: String
    get() = InlineLinkInfo.encodeToMarkdown(address, foldText, offset)

  // Reuses the entry for the same file and offset if one exists, otherwise creates it.
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    val entry = entities(AiFtsContextEntryEntity.addressAttr, address).firstOrNull {
      it.offset == offset
    }
    // The line preview is stored only on creation; a reused entry keeps its earlier preview.
    return entry ?: new(AiFtsContextEntryEntity) {
      it[AiFtsContextEntryEntity.addressAttr] = address
      it[AiFtsContextEntryEntity.linePreviewAttr] = linePreview
      it[AiFtsContextEntryEntity.offsetAttr] = offset
    }
  }
}
