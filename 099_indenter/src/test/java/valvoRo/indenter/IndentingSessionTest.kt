/*
 * Runs IndentingSession over a tiny brace language: parse nests tokens inside BLOCK nodes, the
 * single braces rule opens a region after each '{' and ends it before the '}' closing the same
 * block, and indents returns one indent string per requested line.
 */
package valvoRo.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import valvoRo.TextContent
import kotlin.test.Test
import kotlin.test.assertEquals

class IndentingSessionTest {
  /** A node of a tiny brace language: tokens, and BLOCK nodes from '{' to its '}'. */
  private class Node(override val type: String, override val startOffset: Long, override var endOffset: Long, val source: String) : SyntaxNode {
    var parent: Node? = null
    val kids = ArrayList<Node>()
    override val text: CharSequence get() = source.substring(startOffset.toInt(), endOffset.toInt())
    override val errorMessage: String? get() = null
    override val language: Any? get() = null
    override fun parent(): SyntaxNode? = parent
    override fun firstChild(): SyntaxNode? = kids.firstOrNull()
    override fun lastChild(): SyntaxNode? = kids.lastOrNull()
    override fun nextSibling(): SyntaxNode? = parent?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
    override fun prevSibling(): SyntaxNode? = parent?.kids?.let { it.getOrNull(it.indexOf(this) - 1) }
    override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset in it.startOffset until it.endOffset }
  }

  private fun parse(source: String): Node {
    val tokens = Regex("\n| +|\\{|}|[^ \n{}]+").findAll(source).map {
      val type = when (it.value[0]) { '\n' -> "NEWLINE"; ' ' -> "SPACE"; '{' -> "LBRACE"; '}' -> "RBRACE"; else -> "WORD" }
      Node(type, it.range.first.toLong(), it.range.last + 1L, source)
    }
    val stack = ArrayDeque(listOf(Node("FILE", 0, source.length.toLong(), source)))
    fun add(node: Node) = stack.last().kids.add(node.also { it.parent = stack.last() })
    for (token in tokens) {
      // The '{' becomes the BLOCK's first child, and the BLOCK's end offset stays 0 until its '}'
      // arrives and becomes its last child, which is what the braces end locator looks for.
      if (token.type == "LBRACE") stack.addLast(Node("BLOCK", token.startOffset, 0, source).also { add(it) })
      add(token)
      if (token.type == "RBRACE") stack.removeLast().endOffset = token.endOffset
    }
    // single() throws unless every '{' was closed and no stray '}' popped FILE off the stack.
    return stack.single()
  }

  /**
   * Given a '{', the end locator takes its parent BLOCK and returns that block's last child only
   * when it is a '}', so an unclosed block gives null.
   */
  private val braces = IndentingRule(
    "braces", false, { it.type == "LBRACE" }, false, { it.parent()?.lastChild()?.takeIf { end -> end.type == "RBRACE" } },
    false, IndentType.STANDARD, null, null, emptyList(), null,
  )

  private val language = object : IndentParserSpecific {
    override fun getBaseNode(root: SyntaxNode, offsetRange: LongRange): SyntaxNode = root
    override fun isNewLine(node: SyntaxNode): Boolean = node.type == "NEWLINE"
    override fun isSpace(node: SyntaxNode): Boolean = node.type == "SPACE"
  }

  private fun indents(source: String, lines: LongRange): List<String> {
    val text = TextContent(source)
    val range = text.lineStartOffset(lines.first)..text.lineStartOffset(lines.last)
    return IndentingSession(IndenterRulesSet(listOf(braces)), parse(source), text, range, IndentingEditorSettings(indentSize = 4), language).calculate()
  }

  @Test
  fun `blocks indent their lines one step and their closing brace goes back`() {
    val source = "fun f() {\nx = 1\nif (y) {\nz\n\n}\n}\n"
    assertEquals(listOf("", "    ", "    ", "        ", "        ", "    ", "", ""), indents(source, 0L..7L))
  }

  @Test
  fun `a range inside a block follows the indent the lines before it already have`() {
    val source = "fun f() {\n  x = 1\ny\n}\n"
    assertEquals(listOf("  "), indents(source, 2L..2L))
  }
}
