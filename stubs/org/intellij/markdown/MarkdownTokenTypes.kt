// Stand-in for the markdown parser library: the types of the tokens (and of a header's content node).
package org.intellij.markdown

object MarkdownTokenTypes {
  val TEXT = IElementType("TEXT")
  val WHITE_SPACE = IElementType("WHITE_SPACE")
  val EOL = IElementType("EOL")
  val ATX_HEADER = IElementType("ATX_HEADER")
  val ATX_CONTENT = IElementType("ATX_CONTENT")
  val CODE_FENCE_START = IElementType("CODE_FENCE_START")
  val CODE_FENCE_END = IElementType("CODE_FENCE_END")
  val CODE_FENCE_CONTENT = IElementType("CODE_FENCE_CONTENT")
  val FENCE_LANG = IElementType("FENCE_LANG")
  val BACKTICK = IElementType("BACKTICK")
  val EMPH = IElementType("EMPH")
  val LBRACKET = IElementType("[")
  val RBRACKET = IElementType("]")
  val LPAREN = IElementType("(")
  val RPAREN = IElementType(")")
}
