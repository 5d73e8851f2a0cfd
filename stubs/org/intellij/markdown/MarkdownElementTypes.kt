// Stand-in for the markdown parser library: the types of the composite nodes the parser builds.
package org.intellij.markdown

object MarkdownElementTypes {
  val MARKDOWN_FILE = IElementType("MARKDOWN_FILE")
  val PARAGRAPH = IElementType("PARAGRAPH")
  val CODE_FENCE = IElementType("CODE_FENCE")
  val CODE_SPAN = IElementType("CODE_SPAN")
  val STRONG = IElementType("STRONG")
  val EMPH = IElementType("EMPH")
  val INLINE_LINK = IElementType("INLINE_LINK")
  val LINK_TEXT = IElementType("LINK_TEXT")
  val LINK_DESTINATION = IElementType("LINK_DESTINATION")
  val LINK_TITLE = IElementType("LINK_TITLE")
  val ATX_1 = IElementType("ATX_1")
  val ATX_2 = IElementType("ATX_2")
  val ATX_3 = IElementType("ATX_3")
  val ATX_4 = IElementType("ATX_4")
  val ATX_5 = IElementType("ATX_5")
  val ATX_6 = IElementType("ATX_6")
}
