// Stand-in for the host's file-system model: what tells project roots apart, the backend label and the address.
package fleet.common.fs

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class Tag(val label: String, val address: FileAddress)
