package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.entities
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.plugins.localHistory.frontend.GitHash
import fleet.plugins.localHistory.frontend.LocalHistoryCommitMarker
import fleet.plugins.localHistory.frontend.localHistory

fun ContributionScope.registerAiLocalHistory() {
  localHistory {
    handleRevert { revertTo: GitHash, undoTo: GitHash? ->
      // Delete restore states whose undo hash is the commit being reverted to
      entities(AiChatRestoreState.UndoHashAttr, revertTo).takeIf { it.isNotEmpty() }?.let { states ->
        change {
          shared {
            states.forEach { state ->
              logger.debug { "Undoing the restore state for the ${state.chat.name} chat" }
              state.delete()
            }
          }
        }
      }

      // Confirm the rest of restore states
      AiChatRestoreState.all().takeIf { it.isNotEmpty() }?.let { states ->
        change {
          // all() is read after the deletion above has been applied, so deleted states are never
          // confirmed.
          shared {
            states.forEach { state ->
              logger.debug { "Confirming the restore state for the ${state.chat.name} chat" }
              confirmRestoreState(state)
            }
          }
        }
      }

      // Runs after the confirm step, so restore states set up here are not confirmed during this
      // same revert; with no commit of the state before the revert there is nothing to undo to.
      entities(LocalHistoryCommitMarker.commitHash, revertTo).filterIsInstance<AiEditSnapshot>().forEach { snapshot ->
        logger.debug { "Creating restore point for the ${snapshot.targetMessage.parentChat.name} chat" }
        // Each snapshot gets its own change, unlike the batched steps above.
        change {
          shared {
            undoTo?.let { setUpRestoreState(snapshot, it) }
          }
        }
      }
    }
  }
}
