/*
 * Turns a caret offset into candidate target locations. It walks the syntax nodes at that offset
 * and keeps those that a matcher for the node's language can present. Each kept node's text range
 * becomes a location in the same document.
 */
package fleet.ai.frontend.testspark.editor.selection

import andel.text.TextRange

import fleet.api.SymbolLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.SymbolLocation
import fleet.common.document.getLanguageId
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.astAtOffset
import fleet.frontend.lang.symbols.nodeToAspect

// Presentable nodes around the caret, smallest range first; the whole file when no syntax tree is available.
suspend fun findAppropriateTargets(document: DocumentEntity, primaryCaretOffset: Long): List<SymbolLocation> {
  // The range spans the whole text and is used only when no syntax tree is found.
  val wholeFile = TextRange(0, document.text.charCount)
  val ast = astAtOffset(document, primaryCaretOffset)?.getActualAst()?.root()
                        ?: return listOf(SymbolLocation(document) { wholeFile })
  // Matchers are keyed by language id and looked up once per node.
  val matchers = nodeToAspect(document)
  return ast.descendantsByOffset(primaryCaretOffset)
    .filter { node ->
      val languageId = node.language as? LanguageId ?: document.getLanguageId()
      val presentableNode = (matchers[languageId]?.invoke(node))
                              ?: return@filter false
      // Nodes are dropped when no matcher exists, or when the matcher returns NonPresentableNode
      // or a null presentation.
      if (presentableNode == NonPresentableNode || presentableNode.presentation(node) == null) {
        return@filter false
      }
      true
    }
    .map { node -> node.textRange }
    .filterNot { range -> range.isEmpty() }
    .sortedBy { range -> range.length }
    .map { range -> SymbolLocation(document) { range } }.toList()
}
