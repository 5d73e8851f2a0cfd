/*
 * Searches a document's symbols with a fuzzy query to offer them as attachments, and contributes
 * how stored symbol context entries are shown and opened. findSymbolsAttachments turns each
 * matching symbol into an AiAttachmentSymbol tied to the document and its file address.
 * symbolEntryRenderer shows an entry by symbol name and icon, and symbolEntryNavigator opens the
 * entry's file with the caret at the start of the symbol's navigation range.
 */
@file:JvmName("AiAttachmentSymbolKt")

package fleet.ai.frontend.attachments

import com.intellij.psi.codeStyle.NameUtil
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.api.location
import fleet.api.navigationRangeOptional
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.code.symbols.getDocumentSymbols
import fleet.frontend.icons.icon
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.frontend.ui.toMatcher
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

internal fun findSymbolsAttachments(document: DocumentEntity?, query: String, limit: Int): List<AiAttachmentSymbol> {
  // A missing document or a blank query returns an empty list without searching.
  if (document == null || query.isBlank()) return emptyList()
  // The leading "*" lets the query match anywhere in a name, so "Map" also finds "HashMap"; only
  // the first letter's case must match.
  val symbolsMatcher = NameUtil.buildMatcher("*$query", NameUtil.MatchingCaseSensitivity.FIRST_LETTER)
  val matcher = toMatcher(symbolsMatcher)
  val symbols = document.getDocumentSymbols(matcher, limit)
  return symbols.map {
    // The address is null when the document has no file entity; navigation for such an entry then
    // yields nothing.
    AiAttachmentSymbol(it, document, document.getDocumentFileEntity()?.fileAddress)
  }
}


fun ContributionScope.symbolEntryRenderer() {
  contextEntryRenderer(AiSymbolContextEntryEntity) { aiSymbol ->
    AiContextEntry(
      name = aiSymbol.symbol.name,
      iconKey = aiSymbol.symbol.icon.icon(),
    )
  }
}

fun ContributionScope.symbolEntryNavigator() {
  contextEntryNavigator(AiSymbolContextEntryEntity) { aiSymbol ->
    val range = aiSymbol.symbol.location.navigationRangeOptional() ?: return@contextEntryNavigator null
    val file = aiSymbol.address ?: return@contextEntryNavigator null
    // Only range.first is used, so the caret lands at the start of the symbol.
    ViewLocation(fileViewId, file.location().toFileViewLocation()?.copy(
      cursorInit = listOf(
        NavigationCaretPosition.LineColumn(range.first),
      )
    ) ?: return@contextEntryNavigator null)
  }
}
