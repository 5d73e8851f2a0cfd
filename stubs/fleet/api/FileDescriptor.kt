// Stands in for the host platform's reference to a file: by its address or by an open document's id.
package fleet.api

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed interface FileDescriptor : LocationInFile {
  @Serializable
  data class Address(val fileAddress: FileAddress) : FileDescriptor

  @Serializable
  data class Document(val documentId: UID) : FileDescriptor
}
