// Stand-in for the host's document model: a file opened as a document, with the hash of its content when last read.
package fleet.common.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.rpc.core.Blob

data class DocumentFileEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by fileAddressAttr
  val lastSeenHash: RpcResult<Blob, IOError>? by lastSeenHashAttr

  /** The document the file is open in, or null. */
  val document: DocumentEntity? get() = DocumentEntity.documentFileAttr.entities(this).firstOrNull()

  companion object : EntityType<DocumentFileEntity>(DocumentFileEntity::class, ::DocumentFileEntity) {
    val fileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val lastSeenHashAttr = optionalTransient<RpcResult<Blob, IOError>>("lastSeenHash")
  }
}
