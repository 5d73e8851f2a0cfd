/*
 * Persists one attached code snippet as a chat context entry, keeping the whole
 * AiChatSnippetAttach value in a single attribute. Both context and presentationName branch on
 * whether the snippet has a file address.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.contextForDescribedContent
import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.kernel.DurableEntityType

internal data class AiSnippetContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  companion object : DurableEntityType<AiSnippetContextEntryEntity>(AiSnippetContextEntryEntity::class, 1, ::AiSnippetContextEntryEntity) {
    val SnippetAttr = requiredValue("value", AiChatSnippetAttach.serializer(), Indexing.UNIQUE)
  }

  val snippet: AiChatSnippetAttach by SnippetAttr

  override suspend fun context(availableTokens: Int): String {
    return buildString {
      val fileAddress = snippet.fileAddress
      // With an address, only the selected text is sent, as line content for that file. Without
      // one, the snippet's own context is sent under its presentable name.
      if (fileAddress != null) {
        contextForFile(fileAddress, FileContextContent.Lines(snippet.selectedText))
      }
      else {
        contextForDescribedContent(snippet.presentableName, snippet.context)
      }
    }
  }

  override fun presentationName(): String = buildString {
    append("Snippet ${snippet.presentableName}")
    // Without an address the label stays "Snippet <name>". The link offset is null when the
    // snippet has no range.
    snippet.fileAddress?.let {
      append(" in ${InlineLinkInfo.encodeToMarkdown(it, offset = snippet.range?.start)}")
    }
  }
}
