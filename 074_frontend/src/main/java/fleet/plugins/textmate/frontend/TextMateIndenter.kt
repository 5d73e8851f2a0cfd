/*
 * Computes the indentation string for a line from TextMate indentation rules, either for a fresh
 * line after Enter or to reindent a line already in the text. Both paths walk upward from the
 * target line, skipping whitespace-only lines and lines matching the unindented pattern, and use
 * the leading whitespace of the first other line as the reference indent. The new-line path adds
 * one editorconfig indent step when the line directly above matches the indent-next or increase
 * pattern. The existing-line path converts the reference indent to the editorconfig style, then
 * sums step changes from pattern matches between the reference and the target line.
 */
package fleet.plugins.textmate.frontend

import andel.text.Text
import andel.text.TextLines
import andel.text.textLines
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingContext
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.makeIndent
import fleet.util.takeWhileInclusive
import fleet.util.logging.KLoggers
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.regex.RegexFactory

/**
 * The rules supply the patterns and the factory compiles them at each match; a null pattern never
 * matches.
 */
internal class TextMateIndenter(private val regexFactory: RegexFactory,
                                private val indentationRules: IndentationRules) : Indenter {
  override fun indent(offset: Long, root: SyntaxNode, context: IndentingContext, mode: IndentingMode): Indent {
    return doIndent(offset = offset, text = context.text, path = context.path, editorConfig = context.settings.editorConfigs, mode = mode)
  }

  /**
   * Dispatches on the mode alone. The syntax tree passed to indent is not consulted, so only the
   * text, the path and the editorconfig settings shape the result.
   */
  fun doIndent(offset: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs, mode: IndentingMode): Indent =
    when (mode) {
      IndentingMode.ADJUST_ON_ENTER -> indentOnNewLine(offset, text, path, editorConfig)
      IndentingMode.ADJUST_EXISTING_LINE -> indentOnExistingLine(offset, text, path, editorConfig)
    }

  private fun indentOnNewLine(offset: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    // Offset zero or earlier lies on the first line, which has nothing above it to inherit from.
    if (offset <= 0) {
      return EMPTY_INDENT
    }
    val lines = text.view().textLines(true)
    val lineNumber = lines.offsetToLineNumber(offset)
    if (lineNumber <= 0) {
      return EMPTY_INDENT
    }

    // Walks upward from the line above, ignoring whitespace-only lines. takeWhileInclusive keeps
    // consuming lines that match the unindented pattern and stops at the first one that does not,
    // so lastOrNull yields that line. It yields the topmost unindented line if the walk reaches
    // the start, or "" when no line has content.
    val referenceIndentLine = (lineNumber - 1 downTo 0)
      .asSequence()
      .map { lines.get(it).toString() }
      .filter { it.hasMoreThanIndentation() }
      .takeWhileInclusive { it.matches(regexFactory, indentationRules.unIndentedLinePattern) }
      .lastOrNull() ?: ""

    val referenceIndent = referenceIndentLine.indent
    // Unlike the reference line, this is the line directly above even when it is blank, so a blank
    // line here adds no step.
    val prevLine = lines.get(lineNumber - 1).toString()

    val step = makeIndent(editorConfig, path)
    // Only one step is added even when both patterns match; for example, a previous line "  if (x)
    // {" with a two-space step gives "    ".
    val actualIndent = if (prevLine.matches(regexFactory, indentationRules.indentNextLinePattern) ||
                           prevLine.matches(regexFactory, indentationRules.increaseIndentPattern)) {
      referenceIndent + step
    }
    else referenceIndent

    return Indent(actualIndent)
  }

  private fun indentOnExistingLine(offset: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    if (offset < 0) {
      logger.warn { "Asked for reindentation on negative offset. Declined" }
      return EMPTY_INDENT
    }
    val lines = text.view().textLines(true)
    val lineNumber = lines.offsetToLineNumber(offset)
    val indentStep = makeIndent(editorConfig, path)
    val indentSize = editorConfig.indentSize(path)
    return when {
      // A line matching the unindented pattern always gets no indent, whatever surrounds it.
      lines.get(lineNumber).toString().matches(regexFactory, indentationRules.unIndentedLinePattern) -> {
        EMPTY_INDENT
      }

      // The first line has no line above it, so it keeps its own leading whitespace, converted to
      // the local style.
      lineNumber == 0L -> {
        indentExistingFirstLine(lines = lines, indentStep = indentStep, indentSize = indentSize)
      }

      else -> {
        indentExistingArbitraryLine(targetLineNumber = lineNumber, lines = lines, indentStep = indentStep, indentSize = indentSize)
      }
    }
  }

  /**
   * Requires a target past the first line; indentOnExistingLine routes line zero elsewhere.
   */
  private fun indentExistingArbitraryLine(
    targetLineNumber: Long,
    lines: TextLines,
    indentStep: String,
    indentSize: Int,
  ): Indent {
    require(targetLineNumber > 0)
    val (referenceIndentLineNumber, referenceIndent) = (targetLineNumber - 1 downTo 0)
                                                         .asSequence()
                                                         .map { it to lines.get(it).toString() }
                                                         .filter { (_, content) -> content.hasMoreThanIndentation() }
                                                         .takeWhileInclusive { (_, content) ->
                                                           content.matches(regexFactory, indentationRules.unIndentedLinePattern)
                                                         }
                                                         .lastOrNull()
                                                         ?.let { (refLineNumber, refLineContent) ->
                                                           val unfoldingNeeded =
                                                             refLineNumber
                                                               .takeIf { it > 0 }
                                                               ?.let { it - 1 }?.let { lines.get(it).toString() }
                                                               ?.matches(regexFactory, indentationRules.indentNextLinePattern) == true
                                                           // If the line above the reference matches
                                                           // indent-next, the reference was indented only by
                                                           // that one-line bump, so one step is removed from
                                                           // its converted indent to recover the base level.
                                                           // When the indent does not end in a step, the base
                                                           // falls back to "".
                                                           var indentFromReferenceLine = refLineContent.indent
                                                           val normalizedIndent = indentFromReferenceLine.translateIntoLocalIndent(indentStep,
                                                                                                                                   indentSize)
                                                           indentFromReferenceLine =
                                                             if (unfoldingNeeded) {
                                                               if (!normalizedIndent.endsWith(indentStep)) {
                                                                 logger.warn {
                                                                   "The line $refLineNumber indentation does not contain symbols defined in editorconfig as indenters. Can't deindent it."
                                                                 }
                                                                 ""
                                                               }
                                                               else {
                                                                 normalizedIndent.dropLast(indentStep.length)
                                                               }
                                                             }
                                                             else {
                                                               normalizedIndent
                                                             }
                                                           refLineNumber to indentFromReferenceLine
                                                         } ?: (0L to "")
    val currentLineOffset = referenceIndentLineNumber..targetLineNumber

    // Counts step changes over every line from the reference to the target inclusive. Indent-next
    // counts only on the line right before the target, increase counts on every line except the
    // target, and decrease counts on every line except the reference. Example: reference "  if (x)
    // {" gives +1 and target "}" gives -1, so the sum is 0 and "}" gets "  ".
    val accumulatedIndentDifferenceSteps = currentLineOffset
      .asSequence()
      .scan(0) { accumulatedDeltaIndent, currentLineNumber ->
        val currentLineContent = lines.get(currentLineNumber).toString()
        var counter = 0
        if (currentLineNumber == targetLineNumber - 1 && currentLineContent.matches(regexFactory, indentationRules.indentNextLinePattern)) {
          counter += 1
        }
        if (currentLineNumber != targetLineNumber && currentLineContent.matches(regexFactory, indentationRules.increaseIndentPattern)) {
          counter += 1
        }
        if (currentLineNumber != referenceIndentLineNumber && currentLineContent.matches(regexFactory,
                                                                                         indentationRules.decreaseIndentPattern)) {
          counter += -1
        }
        accumulatedDeltaIndent + counter
      }.last()

    // A negative sum drops indentStep.length characters per step from the end of the reference
    // indent; a reference shorter than that becomes "".
    val resultingIndent = if (accumulatedIndentDifferenceSteps < 0) {
      referenceIndent.dropLast(indentStep.length * -1 * accumulatedIndentDifferenceSteps)
    }
    else if (accumulatedIndentDifferenceSteps > 0) {
      referenceIndent + indentStep.repeat(accumulatedIndentDifferenceSteps)
    }
    else {
      referenceIndent
    }

    return Indent(resultingIndent)
  }

  private fun indentExistingFirstLine(lines: TextLines, indentStep: String, indentSize: Int): Indent {
    return lines.get(0).toString().indent.translateIntoLocalIndent(indentStep, indentSize).run(::Indent)
  }

  /**
   * True when the line has any character besides space, tab and newline, so whitespace-only lines
   * are never chosen as references.
   */
  private fun String.hasMoreThanIndentation(): Boolean {
    return any { it != ' ' && it != '\t' && it != '\n' }
  }

  /**
   * Requires a step made of one repeated character. With a space step, each tab becomes one full
   * step, independent of indentSize.
   */
  private fun String.translateIntoLocalIndent(localIndentStep: String, indentSize: Int): String {
    require(localIndentStep.allSymbolsAreSame())
    // Groups of indentSize spaces become tabs, matched from the end of the indent
    if (localIndentStep.first() == '\t') {
      // Example: with indentSize 4, six spaces become "  \t", leaving the two leftover spaces in
      // front of the tab.
      val toReplace = " ".repeat(indentSize)
      return reversed().replace(toReplace, localIndentStep).reversed()
    }
    else {
      return replace("\t", localIndentStep)
    }
  }

  /**
   * An empty string has zero distinct characters and so gives false.
   */
  private fun String.allSymbolsAreSame() =
    toCharArray().distinct().size == 1

  private companion object {
    /**
     * Shared result for every case that has no indent to offer.
     */
    val EMPTY_INDENT: Indent = Indent("")
    val logger = KLoggers.logger(TextMateIndenter::class)
  }
}
