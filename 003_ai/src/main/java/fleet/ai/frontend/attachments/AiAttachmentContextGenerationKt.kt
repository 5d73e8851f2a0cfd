/*
 * Turns chat input into outgoing message text and records attachments in a chat's context.
 * generateMessageFromInput swaps each fold's text range for its markdown link, or its fold text
 * when there is no link, then appends snippet links on their own lines. addToContext converts each
 * snippet and attachment into a context entry inside one change transaction. It stamps each entry
 * with the current time, stores it in workspace storage and adds it to the chat context.
 */
package fleet.ai.frontend.attachments

import andel.text.TextRange
import fleet.ai.frontend.api.internal.AiChatContextEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.datetime.Clock
import elnovia.model.ActionOwnerId

private val logger: KLogger by lazy { KLoggers.logger(AiAttachment::class) }

fun generateMessageFromInput(text: String, folds: List<Pair<AiAttachment, TextRange>>, snippets: List<Pair<AiAttachmentSnippet, Long>>): String {
  val message = StringBuilder(text)

  // Replace from the end so that the offsets of earlier folds stay valid
  folds.sortedByDescending { (_, entryRange) -> entryRange.start }.forEach { fold ->
    val (attachmentFold, range) = fold
    // Folds with a negative start are left in the text as typed.
    if (range.start >= 0) {
      val foldLink: String = attachmentFold.markdownLink ?: attachmentFold.foldText
      message.replace(range.start.toInt(), range.end.toInt(), foldLink)
    }
  }

  // A newline separates snippet links from the typed text; with no snippets the message ends
  // unchanged.
  if (snippets.isNotEmpty()) message.append('\n')
  // Links are appended by descending index, so indexes 1 and 3 give the link for 3 first.
  snippets.sortedByDescending { (_, index) -> index }.forEach { codeSnippet ->
    val (attachmentSnippet, _) = codeSnippet
    message.appendLine(attachmentSnippet.markdownLink)
  }
  return message.toString()
}

suspend fun addToContext(attachments: List<AiAttachment>, snippets: List<AiAttachmentSnippet>, chat: AiChatEntity) {
  change {
    // A chat without a context records nothing.
    val context = chat.context ?: return@change
    shared {
      for (attachment in (snippets + attachments)) {
        // Attachments whose toContextEntry returns null are skipped.
        val entry = with(attachment) { toContextEntry() } ?: continue
        update(entry) {
          // Reused entries also get a fresh timestamp.
          it[AiContextEntryEntity.TimeAttr] = Clock.System.now().toEpochMilliseconds()
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
        }
        add(context, AiChatContextEntity.ContextEntriesAttr, entry)
      }
    }
  }
}

val CHAT_INPUT_OWNER_ID = ActionOwnerId("ai-chat-text-input")
