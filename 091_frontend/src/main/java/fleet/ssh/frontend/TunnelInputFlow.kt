/*
 * Each collection subscribes to upstream anew and sends every pair through TunnelInputCollector,
 * which turns it into a connection input.
 */
package fleet.ssh.frontend

import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.RemoteFsdConnectionInput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TunnelInputFlow(
  private val upstream: Flow<Pair<LauncherSuccess, Int>>,
) : Flow<RemoteFsdConnectionInput> {
  suspend override fun collect(collector: FlowCollector<RemoteFsdConnectionInput>) {
    upstream.collect(TunnelInputCollector(collector))
  }
}
