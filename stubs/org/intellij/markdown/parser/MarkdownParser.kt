// Stand-in for the markdown parser library: builds the tree of a markdown text. Blocks: ATX headers, code fences,
// paragraphs; inside them code spans, strong and emphasis, inline links, text, white space and line ends. Every
// character of the text lies in one leaf, so the leaves joined give the text back.
package org.intellij.markdown.parser

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.LeafASTNode
import org.intellij.markdown.flavours.MarkdownFlavourDescriptor

class MarkdownParser(val flavour: MarkdownFlavourDescriptor) {
  fun buildMarkdownTreeFromString(text: String): ASTNode {
    val lines = mutableListOf<IntRange>()
    var pos = 0
    while (true) {
      val end = text.indexOf('\n', pos).let { if (it < 0) text.length else it }
      lines += pos until end
      if (end == text.length) break
      pos = end + 1
    }
    val nodes = mutableListOf<ASTNode>()
    fun eolAfter(line: IntRange) {
      if (line.last + 1 < text.length) nodes += LeafASTNode(MarkdownTokenTypes.EOL, line.last + 1, line.last + 2)
    }
    fun kind(line: IntRange): Regex? = text.substring(line.first, line.last + 1).let { s ->
      listOf(FENCE, HEADER).firstOrNull { it.matches(s) } ?: if (s.isBlank()) BLANK else null
    }
    var i = 0
    while (i < lines.size) {
      val line = lines[i]
      val s = text.substring(line.first, line.last + 1)
      when (kind(line)) {
        FENCE -> {
          val m = FENCE.matchEntire(s)!!
          val fence = m.groupValues[2]
          val start = line.first + m.groupValues[1].length
          val children = mutableListOf<ASTNode>()
          if (start > line.first) children += LeafASTNode(MarkdownTokenTypes.WHITE_SPACE, line.first, start)
          children += LeafASTNode(MarkdownTokenTypes.CODE_FENCE_START, start, start + fence.length)
          val info = m.groupValues[3]
          val lang = info.trim().substringBefore(' ')
          if (lang.isNotEmpty()) {
            val langStart = start + fence.length + info.indexOf(lang)
            children += LeafASTNode(MarkdownTokenTypes.FENCE_LANG, langStart, langStart + lang.length)
          }
          var j = i + 1
          var closed = false
          while (j < lines.size) {
            val inner = text.substring(lines[j].first, lines[j].last + 1)
            children += LeafASTNode(MarkdownTokenTypes.EOL, lines[j - 1].last + 1, lines[j - 1].last + 2)
            val close = FENCE_CLOSE.matchEntire(inner)
            if (close != null && close.groupValues[1][0] == fence[0] && close.groupValues[1].length >= fence.length) {
              val closeStart = lines[j].first + inner.indexOf(close.groupValues[1])
              children += LeafASTNode(MarkdownTokenTypes.CODE_FENCE_END, closeStart, closeStart + close.groupValues[1].length)
              closed = true
              break
            }
            if (inner.isNotEmpty()) children += LeafASTNode(MarkdownTokenTypes.CODE_FENCE_CONTENT, lines[j].first, lines[j].last + 1)
            j++
          }
          nodes += CompositeASTNode(MarkdownElementTypes.CODE_FENCE, children)
          val last = if (closed) j else lines.size - 1
          eolAfter(lines[last])
          i = last + 1
        }
        HEADER -> {
          val m = HEADER.matchEntire(s)!!
          val marks = m.groups[1]!!.range
          val children = mutableListOf<ASTNode>()
          if (marks.first > 0) children += LeafASTNode(MarkdownTokenTypes.WHITE_SPACE, line.first, line.first + marks.first)
          children += LeafASTNode(MarkdownTokenTypes.ATX_HEADER, line.first + marks.first, line.first + marks.last + 1)
          if (line.first + marks.last + 1 <= line.last) {
            children += CompositeASTNode(MarkdownTokenTypes.ATX_CONTENT, inline(text, line.first + marks.last + 1, line.last + 1))
          }
          nodes += CompositeASTNode(HEADERS[marks.last - marks.first], children)
          eolAfter(line)
          i++
        }
        BLANK -> {
          if (!line.isEmpty()) nodes += LeafASTNode(MarkdownTokenTypes.WHITE_SPACE, line.first, line.last + 1)
          eolAfter(line)
          i++
        }
        else -> {
          var j = i
          // Lines join the paragraph until a header, fence or blank line. The library's CommonMark
          // dialect also recognises list items, block quotes, thematic breaks, setext underlines
          // and lines indented four or more spaces (indented code); this stub does not, and such
          // lines stay paragraph text.
          while (j + 1 < lines.size && kind(lines[j + 1]) == null) j++
          nodes += CompositeASTNode(MarkdownElementTypes.PARAGRAPH, inline(text, line.first, lines[j].last + 1))
          eolAfter(lines[j])
          i = j + 1
        }
      }
    }
    return CompositeASTNode(MarkdownElementTypes.MARKDOWN_FILE, nodes)
  }

  private fun inline(t: String, from: Int, to: Int): List<ASTNode> {
    val out = mutableListOf<ASTNode>()
    var i = from
    var textStart = -1
    fun flushText(at: Int) {
      if (textStart >= 0) out += LeafASTNode(MarkdownTokenTypes.TEXT, textStart, at)
      textStart = -1
    }
    while (i < to) {
      val c = t[i]
      val span = flavour.customSpan(t, i, to)?.takeIf { it.start == i && it.end <= to }
      // Only a custom span, a code span, emphasis or an inline link becomes a node here. The
      // library also recognises backslash escapes, autolinks, inline HTML and reference links;
      // this stub leaves them as TEXT, and an image's `![` gives TEXT `!` followed by an
      // INLINE_LINK.
      val node = if (span != null) {
        CompositeASTNode(
          span.type,
          listOf<ASTNode>(leaf(MarkdownTokenTypes.LBRACKET, i, span.contentStart)) + inline(t, span.contentStart, span.contentEnd) +
            leaf(MarkdownTokenTypes.RBRACKET, span.contentEnd, span.end)
        )
      } else when (c) {
        '`' -> codeSpan(t, i, to)
        '*', '_' -> emphasis(t, i, to)
        '[' -> inlineLink(t, i, to)
        else -> null
      }
      when {
        node != null -> {
          flushText(i)
          out += node
          i = node.endOffset
        }
        c == '\n' -> {
          flushText(i)
          out += LeafASTNode(MarkdownTokenTypes.EOL, i, i + 1)
          i++
        }
        c == ' ' || c == '\t' -> {
          flushText(i)
          val end = run(t, i, to) { it == ' ' || it == '\t' }
          out += LeafASTNode(MarkdownTokenTypes.WHITE_SPACE, i, end)
          i = end
        }
        else -> {
          if (textStart < 0) textStart = i
          i = if (c == '`' || c == '*' || c == '_') run(t, i, to) { it == c } else i + 1
        }
      }
    }
    flushText(to)
    return out
  }

  private fun run(t: String, from: Int, to: Int, p: (Char) -> Boolean): Int {
    var i = from
    while (i < to && p(t[i])) i++
    return i
  }

  private fun leaf(type: IElementType, from: Int, to: Int) = LeafASTNode(type, from, to)

  private fun codeSpanEnd(t: String, i: Int, to: Int): Int? {
    val n = run(t, i, to) { it == '`' } - i
    var j = i + n
    while (j < to) {
      if (t[j] != '`') { j++; continue }
      val m = run(t, j, to) { it == '`' } - j
      if (m == n) return j
      j += m
    }
    return null
  }

  private fun codeSpan(t: String, i: Int, to: Int): ASTNode? {
    val close = codeSpanEnd(t, i, to) ?: return null
    val n = run(t, i, to) { it == '`' } - i
    val children = mutableListOf<ASTNode>(leaf(MarkdownTokenTypes.BACKTICK, i, i + n))
    if (close > i + n) children += leaf(MarkdownTokenTypes.TEXT, i + n, close)
    children += leaf(MarkdownTokenTypes.BACKTICK, close, close + n)
    return CompositeASTNode(MarkdownElementTypes.CODE_SPAN, children)
  }

  /**
   * The library uses delimiter-run matching, but here an opener only closes on a later run of its
   * own width or of three, so mismatched runs stay plain text. For example, `**a*` is all TEXT
   * here, where the library makes `*a*` an EMPH.
   */
  private fun emphasis(t: String, i: Int, to: Int): ASTNode? {
    val c = t[i]
    val width = if (i + 1 < to && t[i + 1] == c) 2 else 1
    if (c == '_' && i > 0 && t[i - 1].isLetterOrDigit()) return null
    if (i + width >= to || t[i + width].isWhitespace() || t[i + width] == c) return null
    var k = i + width + 1
    while (k < to) {
      when {
        t[k] == '`' -> { k = codeSpanEnd(t, k, to)?.let { run(t, it, to) { ch -> ch == '`' } } ?: (k + 1); continue }
        t[k] != c -> { k++; continue }
      }
      val closeWidth = run(t, k, to) { it == c } - k
      val after = k + width
      if ((closeWidth == width || closeWidth == 3) && !t[k - 1].isWhitespace() && !(c == '_' && after < to && t[after].isLetterOrDigit())) {
        val delimiters = { from: Int -> (0 until width).map { leaf(MarkdownTokenTypes.EMPH, from + it, from + it + 1) } }
        val type = if (width == 2) MarkdownElementTypes.STRONG else MarkdownElementTypes.EMPH
        return CompositeASTNode(type, delimiters(i) + inline(t, i + width, k) + delimiters(k))
      }
      k += closeWidth
    }
    return null
  }

  private fun inlineLink(t: String, i: Int, to: Int): ASTNode? {
    var depth = 0
    var close = -1
    for (j in i until to) {
      if (t[j] == '[') depth++
      if (t[j] == ']' && --depth == 0) { close = j; break }
    }
    if (close < 0 || close + 1 >= to || t[close + 1] != '(') return null
    val parts = mutableListOf<ASTNode>()
    parts += CompositeASTNode(
      MarkdownElementTypes.LINK_TEXT,
      listOf<ASTNode>(leaf(MarkdownTokenTypes.LBRACKET, i, i + 1)) + inline(t, i + 1, close) + leaf(MarkdownTokenTypes.RBRACKET, close, close + 1)
    )
    parts += leaf(MarkdownTokenTypes.LPAREN, close + 1, close + 2)
    var p = close + 2
    fun spaces() {
      val end = run(t, p, to) { it == ' ' || it == '\t' || it == '\n' }
      if (end > p) parts += leaf(MarkdownTokenTypes.WHITE_SPACE, p, end)
      p = end
    }
    spaces()
    val destEnd = if (p < to && t[p] == '<') t.indexOf('>', p).takeIf { it in p until to }?.plus(1) ?: return null
    else {
      var parens = 0
      var e = p
      while (e < to && !t[e].isWhitespace() && !(t[e] == ')' && parens == 0)) {
        if (t[e] == '(') parens++
        if (t[e] == ')') parens--
        e++
      }
      e
    }
    if (destEnd > p) parts += CompositeASTNode(MarkdownElementTypes.LINK_DESTINATION, listOf(leaf(MarkdownTokenTypes.TEXT, p, destEnd)))
    p = destEnd
    spaces()
    if (p < to && t[p] in "\"'(") {
      val quote = if (t[p] == '(') ')' else t[p]
      val end = t.indexOf(quote, p + 1).takeIf { it in p + 1 until to } ?: return null
      parts += CompositeASTNode(MarkdownElementTypes.LINK_TITLE, listOf(leaf(MarkdownTokenTypes.TEXT, p, end + 1)))
      p = end + 1
      spaces()
    }
    if (p >= to || t[p] != ')') return null
    parts += leaf(MarkdownTokenTypes.RPAREN, p, p + 1)
    return CompositeASTNode(MarkdownElementTypes.INLINE_LINK, parts)
  }

  private companion object {
    val FENCE = Regex("( {0,3})(`{3,}|~{3,})([^`]*)")
    val FENCE_CLOSE = Regex(" {0,3}(`{3,}|~{3,})[ \t]*")
    val HEADER = Regex(" {0,3}(#{1,6})([ \t].*)?")
    val BLANK = Regex("[ \t]*")
    val HEADERS = listOf(
      MarkdownElementTypes.ATX_1, MarkdownElementTypes.ATX_2, MarkdownElementTypes.ATX_3,
      MarkdownElementTypes.ATX_4, MarkdownElementTypes.ATX_5, MarkdownElementTypes.ATX_6,
    )
  }
}
