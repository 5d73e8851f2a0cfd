/*
 * Wraps an upstream string flow so that blank strings are dropped before they reach any collector.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlankFilterFlow(private val upstream: Flow<String>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) =
    upstream.collect(NonBlankFilterCollector(collector))
}
