/*
 * Forwards each string downstream only when it holds non-whitespace characters.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.flow.FlowCollector

class NonBlankFilterCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    if (value.isNotBlank())
      downstream.emit(value)
  }
}
