/*
 * Takes a local-history snapshot before an AI edit to a file and records it in the shared database
 * against a chat message, so the edit can later be reverted. makeAiEditSnapshotIfPossible creates
 * the git snapshot, chooses the target message through targetSnapshotMessage, then stores an
 * AiEditSnapshot holding the commit hash in one shared change. restore passes a stored snapshot's
 * hash and time to restoreSnapshot, and setUpRestoreState links a snapshot, its chat and an undo
 * hash.
 */
package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.messages
import fleet.api.FileAddress
import fleet.api.name
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.localHistory.frontend.GitHash
import fleet.plugins.localHistory.frontend.LocalHistoryCommitMarker
import fleet.plugins.localHistory.frontend.RestoreDialogType
import fleet.plugins.localHistory.frontend.gitLocalHistoryOrNull
import fleet.plugins.localHistory.frontend.hashOrNull
import fleet.plugins.localHistory.frontend.restoreSnapshot
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

val logger: KLogger = KLoggers.logger(AiEditSnapshot::class)

suspend fun AiEditSnapshot.restore(pluginScope: PluginScope) {
  // Opens the restore flow as a revert, using the snapshot's own commit hash and creation time.
  restoreSnapshot(pluginScope, commitHash, RestoreDialogType.REVERT, createdAt)
}

/**
 * Runs inside a shared change, and the chat is taken from the snapshot's target message.
 */
fun SharedChangeScope.setUpRestoreState(snapshot: AiEditSnapshot, undoHash: GitHash) {
  new(AiChatRestoreState) {
    it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
    it.set(AiChatRestoreState.SnapshotAttr, snapshot)
    it.set(AiChatRestoreState.ChatAttr, snapshot.targetMessage.parentChat)
    it.set(AiChatRestoreState.UndoHashAttr, undoHash)
    // Milliseconds divided by 1000 give whole seconds, so 5123 ms is stored as 5.
    it.set(AiChatRestoreState.CreatedAtAttr, System.currentTimeMillis() / 1000L)
  }
}

suspend fun makeAiEditSnapshotIfPossible(fileAddress: FileAddress, message: ChatComponentEntity) {
  // Without git local history nothing is recorded and the function returns quietly.
  val gitLocalHistory = gitLocalHistoryOrNull() ?: return

  val createdSnapshot = gitLocalHistory.snapshot("Before AI Edit in ${fileAddress.name}")
  if (logger.isDebugEnabled) logger.debug("Creating snapshot with result: $createdSnapshot")

  val hash = createdSnapshot.hashOrNull()
  // A snapshot result without a hash is logged as an error and no entity is written.
  if (hash == null) {
    if (logger.isErrorEnabled) logger.error("Could not create a snapshot for the message $message")
    return
  }

  val targetSnapshotMessage = targetSnapshotMessage(message)
  change {
    shared {
      // A message keeps its first snapshot, taken before the first of the edits that follow it
      if (entity(AiEditSnapshot.TargetMessageEntityAttr, targetSnapshotMessage) != null) return@shared
      // Replace any earlier snapshot of the same commit that belongs to the same chat
      for (aiEditSnapshot in entities(LocalHistoryCommitMarker.commitHash, hash).filterIsInstance<AiEditSnapshot>().filter { it.targetMessage.parentChat == targetSnapshotMessage.parentChat }) {
        delete(aiEditSnapshot)
      }
      // Timestamp and storage key follow the same pattern as the restore state.
      new(AiEditSnapshot) {
        it.set(Durable.storageKeyAttr, workspaceDbStorageKey)
        it.set(AiEditSnapshot.TargetMessageEntityAttr, targetSnapshotMessage)
        it.set(AiEditSnapshot.CreatedAtAttr, System.currentTimeMillis() / 1000L)
        it.set(LocalHistoryCommitMarker.commitHash, hash)
      }
    }
  }
  if (logger.isDebugEnabled) logger.debug("The AiEditSnapshot for the $hash has been created")
}

// The last user message before the given one, or the first message of the chat
private fun targetSnapshotMessage(message: ChatComponentEntity): ChatComponentEntity {
  val chat = message.parentChat.messages()
  // For messages [u0, a1, u2, a3] and a3, the index is 3, the sublist is [u0, a1, u2], and u2 is
  // returned.
  val messageIndex = chat.indexOf(message)
  val olderUserMessage = chat.subList(0, messageIndex).findLast { it.isUserMsg() }
  return olderUserMessage ?: chat.first()
}
