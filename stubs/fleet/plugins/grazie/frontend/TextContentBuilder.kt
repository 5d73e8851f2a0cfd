// Stand-in for the host's grammar checking (fleet.plugins.grazie.frontend.TextContentBuilder): takes a node's text, within a range, less unknown parts, line indents and suffixes.
package fleet.plugins.grazie.frontend

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

class TextContentBuilder(private val root: SyntaxNode) {
  private var range = TextRange(root.startOffset, root.endOffset)
  private var unknown: (SyntaxNode) -> Boolean = { false }
  private var indentChars = ""
  private var suffixChars = ""

  /** Takes only [range] of the whole text. */
  fun withRange(range: TextRange) {
    this.range = range
  }

  /** Leaves out the nodes that [unknown] matches. */
  fun withUnknown(unknown: (SyntaxNode) -> Boolean) {
    this.unknown = unknown
  }

  /** Drops [chars] at the start of each line. */
  fun removeIndents(chars: String) {
    indentChars = chars
  }

  /** Drops [chars] at the end of each line. */
  fun removeLineSuffixes(chars: String) {
    suffixChars = chars
  }

  /** The text; null where nothing but blanks is left. */
  fun build(): TextContent? {
    val text = StringBuilder()
    fun visit(node: SyntaxNode) {
      if (node.endOffset <= range.start && node.startOffset < node.endOffset || node.startOffset >= range.end || node !== root && unknown(node)) return
      val children = node.children()
      if (children.isNotEmpty()) return children.forEach(::visit)
      val from = maxOf(node.startOffset, range.start) - node.startOffset
      val to = minOf(node.endOffset, range.end) - node.startOffset
      text.append(node.text, from.toInt(), to.toInt())
    }
    visit(root)
    val result = text.split('\n').joinToString("\n") { line -> line.trimStart { it in indentChars }.trimEnd { it in suffixChars } }
    return if (result.isBlank()) null else TextContent(result)
  }
}

fun buildTextContent(root: SyntaxNode, f: TextContentBuilder.() -> Unit): TextContent? = TextContentBuilder(root).apply(f).build()
