package fleet.plugins.textmate.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.lang.intellij.common.PsiParser
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.regex.joni.JoniRegexFactory

/**
 * Parses a TextMate language's tokens into a file node that holds a block for each line that matches increaseIndentPattern: the
 * block runs from that line to the line before the one that matches decreaseIndentPattern. The builder skips whitespace and the
 * language's comment tokens ([possibleCommentTokens]) itself, as its comment set holds them, so a line of only a comment is read as no line.
 */
@Suppress("UNUSED_PARAMETER")
internal class TextMatePsiParser(
  private val indentationRules: IndentationRules,
  possibleCommentTokens: List<TMElementType.OriginalComment>,
) : PsiParser {
  private val regexFactory = JoniRegexFactory()

  override fun parse(builder: MarkerPsiBuilder) {
    val file = builder.mark()
    val blocks = ArrayDeque<MarkerPsiBuilder.Marker>()
    var lastLineStart = -1
    while (!builder.eof()) {
      // The first token of a line that the builder does not skip stands for its line.
      val lineStart = builder.text.lastIndexOf('\n', builder.getCurrentOffset() - 1) + 1
      if (lineStart != lastLineStart) {
        lastLineStart = lineStart
        val line = builder.text.subSequence(lineStart, builder.text.indexOf('\n', lineStart).let { if (it < 0) builder.text.length else it }).toString()
        if (line.matches(regexFactory, indentationRules.decreaseIndentPattern)) blocks.removeLastOrNull()?.done(BLOCK)
        if (line.matches(regexFactory, indentationRules.increaseIndentPattern)) blocks.addLast(builder.mark())
      }
      builder.advanceLexer()
    }
    while (blocks.isNotEmpty()) blocks.removeLast().done(BLOCK)
    file.done(FILE)
  }

  companion object {
    val FILE = IElementType("TEXTMATE_FILE", null)
    val BLOCK = IElementType("TEXTMATE_BLOCK", null)
  }
}
