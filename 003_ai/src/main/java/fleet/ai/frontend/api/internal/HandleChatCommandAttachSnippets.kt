package fleet.ai.frontend.api.internal

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.ext.createSnippet
import fleet.ai.frontend.api.AiChatCommand
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class HandleChatCommandAttachSnippets(
  private val command: AiChatCommand,
  private val currentSnippets: List<AiChatSnippetAttach>,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, Unit> {
  override fun invoke(changeScope: SharedChangeScope) {
    // The command must be AttachSnippets, or the cast throws ClassCastException.
    for (it in (command as AiChatCommand.AttachSnippets).snippets) {
      // Stops at the first snippet that is already attached.
      if (currentSnippets.map { snippet -> snippet }.contains(it)) {
        return
      }
      // Each new snippet gets its own snippet entity, with common indentation trimmed. The
      // attachment keeps the untrimmed snippet under a fresh random id.
      val codeSnippetEntity = changeScope.createSnippet(0, null, language = it.language, initialText =
            it.selectedText.trimIndent(), completed = true)
      changeScope.ChatSnippetAttachmentEntity(uid = UID.Companion.random(), attachment = it,
          parentChat = chat, snippet = codeSnippetEntity, iconKey = it.iconKey)
    }
  }
}
