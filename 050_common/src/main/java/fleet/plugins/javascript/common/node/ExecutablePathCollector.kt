/*
 * Turns each emitted directory string into a path to the named executable inside that directory
 * and passes it downstream; strings the host filesystem can't parse are dropped.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import kotlinx.coroutines.flow.FlowCollector

class ExecutablePathCollector(
  private val downstream: FlowCollector<ProtocolPath>,
  private val host: Host,
  private val executable: String,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    value.let(host.fs::parseToFileAddress).getOrNull()?.path?.child(executable)?.let {
      downstream.emit(it)
    }
  }
}
