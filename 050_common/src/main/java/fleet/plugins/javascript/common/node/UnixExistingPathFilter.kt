/*
 * Passes a path downstream only when it exists on the given filesystem. Missing paths are dropped
 * silently, and the rest keep their order.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.FlowCollector

class UnixExistingPathFilter(
  private val downstream: FlowCollector<ProtocolPath>,
  private val fs: Filesystem,
) : FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    if(fs.exists(value)) {
      downstream.emit(value)
    }
  }
}
