/*
 * After typing, re-indents the current line with TextMateIndenter in adjust-existing-line mode,
 * but only if the line now matches its language's decreaseIndentPattern.
 */
package fleet.plugins.textmate.frontend

import andel.editor.MutableDocument
import andel.text.textLines
import andel.text.replaceOperation
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.lang.IndentingMode
import fleet.frontend.language.getLanguageId

/** Where typing makes a line match its TextMate language's decreaseIndentPattern, the line is indented again by the TextMate rules. */
internal object TextMateDeindentingTypingHandler : TypingHandler {
  override fun afterTyped(document: MutableDocument, offset: Long, typed: String) {
    // Nothing happens for languages without TextMate indentation rules, or before a model is
    // loaded.
    val rules = document.getLanguageId()?.let { textMateIndentationRules(it) } ?: return
    val regexFactory = TextMateModel.actualModel()?.regexFactory ?: return
    val lines = document.text.view().textLines(true)
    val lineNumber = lines.offsetToLineNumber(offset)
    val line = lines.get(lineNumber).toString()
    if (!line.matches(regexFactory, rules.decreaseIndentPattern)) return
    val indent = TextMateIndenter(regexFactory, rules).doIndent(offset, document.text, null, EditorConfigs(), IndentingMode.ADJUST_EXISTING_LINE)
    val lineStart = lines.get(lineNumber).fromChar
    // Only the line's leading indent is replaced, and only when the computed indent differs, so an
    // unchanged line gets no edit.
    if (indent.text != line.indent) document.edit(document.text.view().replaceOperation(lineStart, lineStart + line.indent.length, indent.text))
  }
}
