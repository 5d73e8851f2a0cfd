/*
 * Database change that marks a build-progress chat message finished and attaches error metadata
 * built from the throwable's message (empty when absent) and its stack trace.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.shared

internal class LocalProjectDeployErrorChange(
  private val buildProgress: BuildProgress,
  private val error: Throwable,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      buildProgress.message.finished = true
      buildProgress.message.meta = ChatMessageMeta.Error(
        "Unexpected error",
        error.message ?: "",
        error.stackTraceToString(),
      )
    }
  }
}
