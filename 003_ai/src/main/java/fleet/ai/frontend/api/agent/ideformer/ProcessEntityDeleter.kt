/*
 * Builds a change that deletes a running-process entity, failing the check if it is already gone.
 */
package fleet.ai.frontend.api.agent.ideformer

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal fun deleteRunningProcess(
  entity: RunningIdeformerProcessEntity,
): ChangeScope.() -> Unit =
  {
    check(entity.exists()) { "Entity was unexpectedly retracted" }
    delete(entity)
  }
