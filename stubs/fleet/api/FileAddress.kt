// Stands in for the host platform's address of a file: the host that has it and its path there.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class FileAddress(val hostId: HostId, val path: ProtocolPath)
