/*
 * Stores a workspace symbol as AI context, with an optional file address and a required document
 * reference, and turns it into prompt text on demand. context() builds a syntax tree for the
 * document and reads the text either from the opened file or from the document itself. It then
 * cuts out the syntax node found at the symbol's start offset, or else the symbol's own range.
 * That snippet is written through contextForFile as symbol content. presentationName() gives a
 * markdown label that links to the symbol's location.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.functions.findNode
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.api.getName
import fleet.api.navigationRangeOptional
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.DurableEntityType
import fleet.protocol.code.symbols.WorkspaceSymbol

import andel.text.charSequence

data class AiSymbolContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  companion object : DurableEntityType<AiSymbolContextEntryEntity>(AiSymbolContextEntryEntity::class, ::AiSymbolContextEntryEntity) {
    val SymbolAttr = requiredValue("symbol", WorkspaceSymbol.serializer())
    val AddressAttr = optionalValue("fileAddress", FileAddress.serializer())
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }

  val symbol: WorkspaceSymbol by SymbolAttr
  val address: FileAddress? by AddressAttr
  val document: DocumentEntity by DocumentAttr

  override suspend fun context(availableTokens: Int): String? {
    val fileName = address?.getName() ?: "<temp document>"
    val root = getSyntaxTreeContext(document, fileName)
    // Without a file address no file is opened and the text of the entry's own document is used.
    val textOfFile = address?.let {
      it.openTextDocument { document -> document.text.view().charSequence().toString() }
    } ?: document.text.view().charSequence().toString()

    // A symbol location without a navigation range yields an empty string rather than null.
    val (symbolStartOffset, smbolEndOffset) = symbol.location.navigationRangeOptional() ?: return ""
    // The predicate accepts every candidate, so the node that is chosen depends only on findNode
    // and the start offset.
    val node = root?.let { findNode(it, symbolStartOffset.toLong()) { true} }
    // Without an enclosing syntax node, fall back to the symbol's own range
    val text = if(node != null) textOfFile.substring(node.startOffset.toInt(), node.endOffset.toInt())
    else {
      textOfFile.substring(symbolStartOffset.toInt(), smbolEndOffset.toInt())
    }

    return buildString {
      // An entry without an address is reported under FileAddress.INVALID.
      contextForFile(
        address = address ?: FileAddress.INVALID,
        content = FileContextContent.Symbols(text)
      )
    }
  }

  override fun presentationName(): String {
    return "Symbol ${symbol.name} in ${InlineLinkInfo.encodeToMarkdown(symbol.location, symbol.location.navigationRangeOptional()?.first)}"
  }
}
