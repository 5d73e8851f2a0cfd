/*
 * Helpers for reading and changing AI patch data stored as rhizomedb entities, covering sessions,
 * patches, their sources and chat snippets. Links are followed backwards through attributes, such
 * as a session found by its parent chat or sources found by their patch. Changes go through
 * `change` with `shared`, and `withDocument` waits for the document service before opening the
 * file at a patch's address.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.common.waitForWorkspaceDocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.openTextDocument
import fleet.kernel.withEntities
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope

const val AiPatcherVersion: Int = 18

// Clears the session's patches once every patch is either accepted or rejected.
suspend fun AiPatchSessionEntity.clearOnAllAcceptedRejected() {
  // `all` is true for an empty list, so a session with no patches also has its patches cleared.
  if (patches.all { it.state == AiPatchFileState.Accepted || it.state == AiPatchFileState.Rejected }) {
    change {
      shared { clear(this@clearOnAllAcceptedRejected, AiPatchSessionEntity.PatchesAttr) }
    }
  }
}

/**
 * Throws when the chat has no session, so `takeToRejectOrNull` can throw instead of returning
 * null.
 */
val AiChatEntity.patchSession: AiPatchSessionEntity
  get() = AiPatchSessionEntity.ParentChatAttr.entity(this) ?: error("Patch session does not exist")

val AiPatchSessionEntity.isActive: Boolean get() = patches.isNotEmpty()

val AiChatSnippetEntity.patch: AiPatchEntity?
  get() = AiChatSnippetSourceEntity.ProducerAttr.entity(this)?.patch

/**
 * Picks the source with the smallest `time`, or null when the patch has no sources.
 */
val AiPatchEntity.oldestSource: AiPatchSourceEntity?
  get() = AiPatchSourceEntity.patchAttr.entities(this).minByOrNull { it.time }

val AiPatchEntity.sources: Set<AiPatchSourceEntity>
  get() = AiPatchSourceEntity.patchAttr.entities(this)

// Returns this patch if it still exists, belongs to its chat's patch session and has not been accepted (fully or partially).
internal fun AiPatchEntity.takeToRejectOrNull(): AiPatchEntity? {
  // Yields null for a patch that no longer exists, before its chat is read.
  val patch = takeIfExists() ?: return null
  return if (patch.chat.patchSession.patches.contains(patch) &&
             patch.state !in listOf(AiPatchFileState.Accepted, AiPatchFileState.AcceptedPartially)) {
    patch
  }
  else null
}

val AiChatSnippetEntity.source: AiPatchSourceEntity? get() = AiChatSnippetSourceEntity.ProducerAttr.entity(this) as AiPatchSourceEntity?

suspend fun <T> AiPatchEntity.withDocument(block: suspend CoroutineScope.(DocumentEntity) -> T): T {
  // Suspends until the workspace document service is available.
  val documentAPI = waitForWorkspaceDocumentService()
  return documentAPI.openTextDocument(address) { documentEntity ->
    withEntities(this@withDocument, documentEntity) {
      block(documentEntity)
    }
  }
}
