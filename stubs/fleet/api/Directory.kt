// Stands in for the host platform's location of a directory.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class Directory(val address: FileAddress) : Location {
  val fileAddress: FileAddress get() = address
}
