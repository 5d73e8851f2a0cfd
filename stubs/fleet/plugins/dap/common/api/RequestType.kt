// Stand-in for the host's debugger (DAP) support: whether a debug session launches its debuggee or attaches to it.
package fleet.plugins.dap.common.api

import kotlinx.serialization.Serializable

@Serializable
enum class RequestType { Launch, Attach }
