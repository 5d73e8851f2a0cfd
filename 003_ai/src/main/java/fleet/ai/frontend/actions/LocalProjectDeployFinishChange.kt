/*
 * Database change that marks the build-progress chat message finished inside a shared block.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal class LocalProjectDeployFinishChange(
  private val buildProgress: BuildProgress,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      buildProgress.message.finished = true
    }
  }
}
