// Stand-in for the host's kernel: names the storage that a durable entity is kept in.
package fleet.kernel

import kotlinx.serialization.Serializable

@Serializable
data class StorageKey(val name: String)
