/*
 * Forwards each emitted path to the downstream collector only if the filesystem reports it exists.
 * Other paths are dropped without error.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.FlowCollector

class WindowsExistingPathFilter(
  private val downstream: FlowCollector<ProtocolPath>,
  private val fs: Filesystem,
) : FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    if (fs.exists(value)) {
      downstream.emit(value)
    }
  }
}
