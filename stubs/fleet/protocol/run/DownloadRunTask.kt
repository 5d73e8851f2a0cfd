// Stands in for the host run protocol's task that downloads a named, versioned artifact from a URL (unpacking an archive when asked).
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class DownloadRunTask(val name: String, val version: String, val url: String, val unpack: Boolean) : Task
