/*
 * Renders a unit test generation chunk as a flow row of text pieces. The row opens with a fixed
 * sentence and a link named after the generated file, whose click goes to UnitTestFileLinkHandler
 * with the same scope, document state, chunk and code. An instruction sentence follows, built from
 * llmDirectorySentenceState each time the row is invoked. That sentence is split into words so the
 * row can wrap.
 */
package fleet.ai.frontend.testspark.api

import androidx.compose.foundation.layout.FlowRowScope
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.common.document.DocumentEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.ui.components.AiLink

private class UnitTestGenerationChunkContent(private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
                                             private val scope: CoroutineScope,
                                             private val documentState: StateCell<DocumentEntity>,
                                             private val testSuiteCode: String,
                                             private val llmDirectorySentenceState: StateCell<String>,
) : Function1<FlowRowScope, Unit> {
  override fun invoke(flowRow: FlowRowScope) {
    with(flowRow) {
      UiText("Unit tests were generated in ", NoriaParagraphStyle.multiline)
      AiLink(chunk.filename, onClick = UnitTestFileLinkHandler(scope, documentState, chunk, testSuiteCode))
      UiText(". ", NoriaParagraphStyle.multiline)
      val llmDirectory = llmDirectorySentenceState.read()
      // An empty suggested directory drops the location sentence, leaving only the request to ask
      // AI. For example, "src/test" gives "The suggested file location is `src/test`. Ask AI in
      // this chat…".
      val llmDirectorySentence = if (llmDirectory.isNotEmpty()) "The suggested file location is `$llmDirectory`. " else ""
      val instructionMessageContent =
        llmDirectorySentence + "Ask AI in this chat to change the generated tests if needed."
      // Each part is converted from markdown on its own, so inline markup such as the
      // backtick-quoted path is only recognised when it fits within one space-free word.
      instructionMessageContent.split(" ").forEach { part ->
        // Each word is rendered separately, followed by a non-breaking space, so the flow row can wrap between words
        UiText(
          markdownToAnnotatedString(part + "\u00A0", MarkdownLinkHandler),
          textStyle = TextStyleKeys.defaultMultiline,
          paragraphStyle = NoriaParagraphStyle.multiline
        )
      }
    }
  }
}
