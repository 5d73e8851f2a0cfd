/*
 * Replays the creation of the source entity that ties a chat snippet to a file patch, all inside
 * one shared read on the given change scope. It uses the patch it was given, or creates a new one
 * and adds it to the patch session. The new source keeps the document's current text, the patch
 * text, the captured edit log and a timestamp.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.ReplayingValue
import fleet.kernel.sharedRead
import kotlinx.datetime.Clock

class CreatedSourceReplay(private val snippet: AiChatSnippetEntity,
                          private val patch: AiPatchEntity?,
                          private val session: AiPatchSessionEntity,
                          private val chat: AiChatEntity,
                          private val address: FileAddress,
                          private val fileType: AiPatchFileType,
                          private val patchText: Text,
                          private val document: DocumentEntity) : (ChangeScope) -> ReplayingValue<AiChatSnippetSourceEntity?> {
  override fun invoke(changeScope: ChangeScope): ReplayingValue<AiChatSnippetSourceEntity?> {
    AiPatcherWorker.logger.debug("opened document")
    return changeScope.sharedRead {
      // A snippet that already has a source yields null, so a second replay creates nothing.
      if (snippet.source != null) {
        null
      }
      else {
        // A new patch starts in the Initial state with no error, and its patched and applied text
        // both equal the document text.
        val newPatch = patch ?: AiPatchEntity.new {
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
          it[AiPatchEntity.ParentChatAttr] = chat
          it[AiPatchEntity.FileAddressAttr] = address
          it[AiPatchEntity.FileTypeAttr] = fileType
          // Counts follow the file type: Created counts the patch text's lines as added, Deleted
          // counts the document's lines as deleted, and any other type stores zero for both.
          it[AiPatchEntity.AddedLinesCountAttr] = if (fileType == AiPatchFileType.Created) patchText.lineCount else 0
          it[AiPatchEntity.DeletedLinesCountAttr] = if (fileType == AiPatchFileType.Deleted) document.text.lineCount else 0
          it[AiPatchEntity.StateAttr] = AiPatchFileState.Initial
          it[AiPatchEntity.ErrorAttr] = ""
          it[AiPatchEntity.TextPatchedAttr] = document.text
          it[AiPatchEntity.TextAppliedAttr] = document.text
        }
        session.update {
          // The session update runs for both a given patch and a new one, so the session always
          // lists the patch the source points to.
          it[AiPatchSessionEntity.PatchesAttr] = session.patches + newPatch
        }
        AiChatSnippetSourceEntity.new {
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
          it[AiChatSnippetSourceEntity.ProducerAttr] = snippet
          it[AiPatchSourceEntity.patchAttr] = newPatch
          it[AiPatchSourceEntity.baseTextAttr] = document.text
          it[AiPatchSourceEntity.patchToApplyAttr] = patchText
          it[AiPatchSourceEntity.capturedEditLogAttr] = document.editLogEntity.editLog
          // Epoch milliseconds at the moment the source is built.
          it[AiPatchSourceEntity.timeAttr] = Clock.System.now().toEpochMilliseconds()
        }
      }
    }
  }
}
