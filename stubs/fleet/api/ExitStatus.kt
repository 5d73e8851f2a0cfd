// Stand-in for the host platform's exit status of a process: its exit code.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ExitStatus(val exitCode: Int)

val ExitStatus.isSuccess: Boolean get() = exitCode == 0
