/*
 * Acts on a recorded restore: undo reapplies the hash saved before the restore, while confirm
 * makes the restore final by deleting later chat messages and the record.
 */
@file:JvmName("AiChatRestoreStateKt")

package fleet.ai.frontend.localHistory

import fleet.ai.frontend.api.internal.messages
import fleet.kernel.SharedChangeScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.localHistory.frontend.RestoreDialogType
import fleet.plugins.localHistory.frontend.restoreSnapshot

suspend fun AiChatRestoreState.undo(pluginScope: PluginScope) {
  restoreSnapshot(pluginScope, undoHash, RestoreDialogType.UNDO, createdAt)
}


fun SharedChangeScope.confirmRestoreState(restoreState: AiChatRestoreState) {
  val chatMessages = restoreState.chat.messages()
  // The target message is deleted too, so if it sits at index 2 of 5 messages, messages 2, 3 and 4
  // are removed.
  val deleteFromIndex = chatMessages.indexOf(restoreState.snapshot.targetMessage)
  chatMessages.subList(deleteFromIndex, chatMessages.size).forEach { message ->
    message.delete()
  }
  restoreState.delete()
}
