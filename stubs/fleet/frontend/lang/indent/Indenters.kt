// Stand-in for the host's language support (fleet.frontend.lang.indent): the indenter of a document's language, the
// indent it wants at an offset, and a new line typed as Enter would (the new line keeps the indent of the one above).
package fleet.frontend.lang.indent

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.text.Text
import fleet.ast.AST
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.DbMutableDocument
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingContext
import fleet.frontend.lang.IndentingMode
import fleet.frontend.language.getLanguageId
import fleet.kernel.plugins.ContributionRegistry

/** The indenter contributed (kind "indenter") for the document's language, or null when there is none. */
fun MutableDocument.getIndenter(): Indenter? {
  val language = getLanguageId() ?: return null
  return ContributionRegistry.all("indenter").lastOrNull { it.name == language.name }?.value as Indenter?
}

/** The indent [indenter] wants for the line holding [offset] of [document], parsed as [ast]. */
fun desiredIndent(offset: Long, ast: AST<*>, indenter: Indenter, document: MutableDocument, mode: IndentingMode): String {
  val path = (document as? DbMutableDocument)?.dbDocument?.locationFileAddress
  val context = IndentingContext(document.text, path, IndentingContext.Settings(EditorConfigs()))
  return indenter.indent(offset, ast.root(), context, mode).text
}

/**
 * Opens a new line below each caret's line, indented as that line is, and puts the caret at its end.
 * [undoGroupKey] groups the edit for undo (this host keeps no undo).
 */
fun MutableEditor.newLine(undoGroupKey: Any? = null) {
  val old = document.text.asString()
  val multiCaret = (this as? TransientEditor)?.multiCaret
  val offsets = multiCaret?.carets?.map { it.offset.toInt() } ?: listOf(old.length)
  // The end of each caret's line, before its '\n'; two carets on one line open one new line.
  val lineEnds = offsets.map { at -> old.indexOf('\n', at.coerceIn(0, old.length)).let { if (it < 0) old.length else it } }.distinct().sorted()
  val out = StringBuilder()
  val moved = mutableListOf<Caret>()
  var at = 0
  for (end in lineEnds) {
    out.append(old, at, end).append('\n').append(currentLineIndent(Text.fromString(old), end.toLong()))
    moved += Caret(CaretPosition(out.length.toLong()))
    at = end
  }
  out.append(old, at, old.length)
  document.text = Text.fromString(out.toString())
  multiCaret?.moveCarets(moved)
}
