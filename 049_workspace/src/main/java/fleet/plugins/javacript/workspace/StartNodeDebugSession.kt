/*
 * Builds Node debugger options from the first port, the host's OS and the browser URL, encodes
 * them as JSON and creates a debug session entity under the run's node entity with the Node
 * debugger id.
 */
package fleet.plugins.javacript.workspace

import fleet.api.isWindows
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.SharedChangeScope
import fleet.workspace.run.api.RunOutput
import kotlinx.serialization.json.Json

internal fun SharedChangeScope.startNodeDebugSession(
  ports: Set<Int>,
  host: Host,
  urlInBrowser: String,
  proc: RunOutput,
): DebugSessionEntity {
  val options = NodeDebuggerOptions(
    port = ports.first(),
    remote = host.os.isWindows,
    url = urlInBrowser,
  )
  // The options go in as a JSON element encoded by their own serializer.
  val sce = createDebugSessionEntity(
    nodeDebuggerId,
    Json.encodeToJsonElement(NodeDebuggerOptions.serializer(), options),
    proc.runNodeEntity
  )

  return sce
}
