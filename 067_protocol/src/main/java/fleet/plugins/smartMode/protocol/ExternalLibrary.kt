/*
 * Serializable value holding an external library's id, name, optional icon, root and hidden-root
 * file addresses, and an optional string.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ExternalLibraryId
import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * As a data class, instances compare equal only when all six properties match, including list
 * order.
 */
@Serializable
data class ExternalLibrary(
  val id: ExternalLibraryId,
  val name: String,
  val icon: ProtocolIcon?,
  val roots: List<FileAddress>,
  val hiddenRoots: List<FileAddress>,
  val testString: String?,
)
