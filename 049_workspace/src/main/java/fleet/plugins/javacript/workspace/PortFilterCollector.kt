/*
 * Passes debugger options downstream only when their port has no entry in the shared
 * port-to-session map.
 */
package fleet.plugins.javacript.workspace

import fleet.common.debug.DebugSessionEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class PortFilterCollector(
  private val downstream: FlowCollector<NodeDebuggerOptions>,
  private val sessionByPort: MutableStateFlow<Map<Int, DebugSessionEntity>>,
) : FlowCollector<NodeDebuggerOptions> {
  override suspend fun emit(value: NodeDebuggerOptions) {
    // Reads the map afresh on each emit, so with 9229 mapped, 9229 is dropped and 9230 passes.
    if (value.port !in sessionByPort.value.keys) {
      downstream.emit(value)
    }
  }
}
