// Stand-in for the host's run API: where a command-line launch runs: its working folder and environment.
package fleet.common.run.api.v2

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class CliTaskParams(val workingDir: FileAddress, val environment: Map<String, String> = emptyMap())
