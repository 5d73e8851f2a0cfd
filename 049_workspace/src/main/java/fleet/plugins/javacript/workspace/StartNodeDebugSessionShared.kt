/*
 * Lets a plain change scope start a Node debug session by running startNodeDebugSession in a
 * shared block and returning the entity it creates.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.Host
import fleet.kernel.shared
import fleet.workspace.run.api.RunOutput

internal fun ChangeScope.startNodeDebugSessionShared(
  ports: Set<Int>,
  host: Host,
  urlInBrowser: String,
  proc: RunOutput,
): DebugSessionEntity {
  return shared {
    startNodeDebugSession(ports, host, urlInBrowser, proc)
  }
}
