/*
 * Deletes every debug session entity in the map's current snapshot within a shared change.
 */
package fleet.plugins.javacript.workspace

import fleet.common.debug.DebugSessionEntity
import fleet.kernel.SharedChangeScope
import kotlinx.coroutines.flow.MutableStateFlow

internal fun SharedChangeScope.clearSessions(
  sessionByPort: MutableStateFlow<Map<Int, DebugSessionEntity>>,
) {
  // The map is only read here; its entries are not removed from the flow.
  for (sce in sessionByPort.value.values) {
    sce.delete()
  }
}
