/*
 * Runs clearSessions inside a shared block so a plain change scope can delete all sessions held in
 * the port map.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugSessionEntity
import fleet.kernel.shared
import kotlinx.coroutines.flow.MutableStateFlow

internal fun ChangeScope.clearSessionsInChange(
  sessionByPort: MutableStateFlow<Map<Int, DebugSessionEntity>>,
) {
  shared {
    clearSessions(sessionByPort)
  }
}
