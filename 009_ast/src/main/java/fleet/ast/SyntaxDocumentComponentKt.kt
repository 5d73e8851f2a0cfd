/*
 * Finds the AST that applies at the caret. It collects the document's syntax components sorted by
 * syntax order. When there are several, it picks the first one whose AST has a leaf at the caret,
 * or just before it, that the optional ASTSelectorKey predicate accepts. The transient-editor
 * variant commits pending edits before it blocks on the AST.
 */
package fleet.ast

import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.TransientEditor

import fleet.com.jetbrains.lang.syntax.leafByOffset

@Suppress("DEPRECATION")
suspend fun TransientEditor.getActualAST(): AST<*>? {
  val document = document as MutableDocument
  val caretOffset = currentCaret.offset.toLong()
  val selectionEnd = currentCaret.position.selectionEnd
  val selectionStart = currentCaret.position.selectionStart
  // commitEdits runs only when at least one syntax component exists, because preprocess is called
  // only in the non-empty branch.
  return getActualAstAtOffset(document, caretOffset, selectionStart, selectionEnd) {
    commitEdits()
  }
}
@Suppress("DEPRECATION")
fun MutableEditor.getActualAstAtOffset(offset: Long, selectionStart : Long = offset, selectionEnd : Long = offset) : AST<*>? {
  return getActualAstAtOffset(document, offset, selectionStart, selectionEnd, preprocess = {})
}

fun getSyntaxDocumentComponents(document: MutableDocument): List<SyntaxDocumentComponent> {
  return document.components.asMap().values.filterIsInstance<SyntaxDocumentComponent>().sortedBy { it.getSyntaxOrder() }
}

@Suppress("DEPRECATION")
private inline fun getActualAstAtOffset(document: MutableDocument, caretOffset: Long, selectionStart: Long, selectionEnd: Long, preprocess: () -> Unit): AST<*>? {
  val syntax = getSyntaxDocumentComponents(document)
  return if (syntax.isNotEmpty()) {
    preprocess()
    syntaxDocumentComponentAtOffset(
      document = document,
      syntax = syntax,
      caretOffset = caretOffset,
      selectionEnd = selectionEnd,
      selectionStart = selectionStart
    ).getASTBlocking()
  }
  else {
    null
  }
}

@Suppress("DEPRECATION")
private fun syntaxDocumentComponentAtOffset(document: MutableDocument, syntax: List<SyntaxDocumentComponent>, caretOffset: Long, selectionEnd: Long, selectionStart: Long): SyntaxDocumentComponent {
  return if (syntax.size == 1) {
    syntax.first()
  }
  else {
    var caretOffset1 = caretOffset
    // When the caret sits at the selection end, the lookup uses the selection start; for example,
    // with selection 5..12 and the caret at 12, offset 5 is checked.
    if (caretOffset1 == selectionEnd) caretOffset1 = selectionStart
    val get = document.meta.get(ASTSelectorKey)
    syntax.firstOrNull {
      // Candidates are tried in order, and each one blocks until its AST is ready, until one
      // matches.
      val leaf = it.getASTBlocking().root().leafByOffset(caretOffset1)
      leaf != null && (get == null || get(leaf))
    } ?:
    (if (caretOffset1 > 0L) {
      syntax.firstOrNull {
        val leaf = it.getASTBlocking().root().leafByOffset(caretOffset1 - 1L)
        leaf != null && (get == null || get(leaf))
      }
    } else null) ?: syntax.first()
  }
}
