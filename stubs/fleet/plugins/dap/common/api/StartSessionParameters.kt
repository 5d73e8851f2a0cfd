// Stand-in for the host's debugger (DAP) support: how a debug adapter session starts: its request, adapter, configuration (JSON) and the terminal it writes to.
package fleet.plugins.dap.common.api

import fleet.workspace.run.api.v2.PtyOutputObserver
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class StartSessionParameters(
  val requestType: RequestType,
  val adapterId: String,
  val configuration: String,
  @Transient val ptyOutput: PtyOutputObserver? = null,
  val parentSessionId: String? = null,
)
