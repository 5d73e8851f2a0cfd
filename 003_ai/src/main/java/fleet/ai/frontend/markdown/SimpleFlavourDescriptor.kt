package fleet.ai.frontend.markdown

import org.intellij.markdown.IElementType
import org.intellij.markdown.flavours.MarkdownSpan
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor

/** A `[[GoToAction id=...]]` or `[[GoToSetting id=...]]` button in a chat answer. */
val GOTO_BUTTON: IElementType = IElementType("GOTO_BUTTON")

/** The markdown dialect of the chat's simple markdown: the common one, plus `[[...]]` buttons on one line. */
class SimpleFlavourDescriptor : CommonMarkFlavourDescriptor() {
  override fun customSpan(text: String, from: Int, to: Int): MarkdownSpan? {
    if (!text.startsWith("[[", from)) return null
    val close = text.indexOf("]]", from + 2).takeIf { it in from + 2..to - 2 } ?: return null
    if ('\n' in text.substring(from + 2, close)) return null
    return MarkdownSpan(GOTO_BUTTON, from, from + 2, close, close + 2)
  }
}
