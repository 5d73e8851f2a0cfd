/*
 * Wraps a workspace symbol found in a document as a chat attachment, computing its popup, fold,
 * gray, tooltip and markdown link text from the symbol once at construction. When the attachment
 * is committed, toContextEntry looks for a stored symbol context entry with the same document,
 * address and symbol and reuses it, creating a new entry only when none matches.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.Location
import fleet.common.document.DocumentEntity
import fleet.common.util.getFileOrDirectory
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.icon
import fleet.kernel.SharedChangeScope
import fleet.protocol.code.symbols.WorkspaceSymbol

internal class AiAttachmentSymbol(
  private val symbol: WorkspaceSymbol,
  private val document: DocumentEntity,
  val address: FileAddress?,
) : AiAttachment {
  override val popupIconKey: ThemeKey<String>? = symbol.icon.icon()

  override val key: Location = symbol.location
  override val popupText: String = symbol.presentableText ?: symbol.name

  override fun name(): String = symbol.name

  override val foldText: String = popupText

  /**
   * Path components joined with "/", so components src and Main.kt give "src/Main.kt"; null when
   * the address is null.
   */
  override val grayText: String? = address?.path?.components?.joinToString("/")

  override val markdownLink: String? = InlineLinkInfo.encodeToMarkdown(
    symbol.location
  )

  /**
   * The location's file path joined with joinToString's default separator, then ":" and popupText;
   * null when no file or directory is found for the location.
   */
  override val tooltipText: String? = getFileOrDirectory(
    symbol.location
  )?.path?.joinToString()?.plus(":$popupText")

  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    // Reuse an existing entry for the same symbol in this document, otherwise create one
    return entities(AiSymbolContextEntryEntity.DocumentAttr, document).firstOrNull {
      // Only entries in this document are scanned, and a match needs both the address and the
      // symbol to be equal.
      it.address == address && it.symbol == symbol
    } ?: AiSymbolContextEntryEntity.new {
      it[AiSymbolContextEntryEntity.SymbolAttr] = symbol
      it[AiSymbolContextEntryEntity.DocumentAttr] = document
      it[AiSymbolContextEntryEntity.AddressAttr] = address
    }
  }
}
