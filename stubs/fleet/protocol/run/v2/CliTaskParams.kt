// Stand-in for the host run protocol (v2): where a command-line task runs (the path of its working folder).
package fleet.protocol.run.v2

import kotlinx.serialization.Serializable

@Serializable
data class CliTaskParams(val workingDir: String)
