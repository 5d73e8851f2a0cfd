/*
 * Applies an AI chat snippet's patch to its target document. Snippets that already have a source,
 * or lack an address, message, chat or patch text, are skipped. Otherwise the snippet type picks
 * the patch file type, a source is created in a transaction with the document open, and the patch
 * is applied against that source's base text.
 */
package fleet.ai.frontend.patcher

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change

internal suspend fun processSnippet(snippet: AiChatSnippetEntity) {
  AiPatcherWorker.logger.debug("processing snippet $snippet")
  if (snippet.source != null) return
  val address = snippet.address ?: return
  val chatMessage = snippet.chatMessage ?: return
  val chat = chatMessage.parentChat ?: return
  val patchText = snippet.patchText ?: return

  // Existing patch at this address in the chat's session, or null if none.
  val snippetPatch = chat.patchSession.patches.find { p -> p.address == address }
  val patchSession = chat.patchSession

  // Deleted and New map directly; any other snippet type counts as modified.
  val fileType = when (snippet.type) {
    CodeSnippetType.Deleted -> AiPatchFileType.Deleted
    CodeSnippetType.New -> AiPatchFileType.Created
    else -> AiPatchFileType.Modified
  }
  address.openTextDocument { document ->
    // The source entity is created in a transaction; its result is awaited before patching the document.
    val source = change {
      CreatedSourceReplay(snippet, snippetPatch, patchSession, chat, address, fileType, patchText, document)(this)
    }.await()
    // When the transaction yields no source, the document is left unpatched.
    if (source == null) return@openTextDocument

    if (AiPatcherWorker.logger.isDebugEnabled) {
      AiPatcherWorker.logger.debug("Applying new patch source (${source.patch.eid})")
    }
    applyPatchToDocument(document, source.patch, source.baseText, patchText)
  }
}
