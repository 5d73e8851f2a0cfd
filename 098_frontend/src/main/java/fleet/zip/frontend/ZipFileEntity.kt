package fleet.zip.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.document.DocumentFileEntity
import fleet.rpc.core.Blob

/**
 * A zip (or jar) file opened in the zip view. The entries stay null until the loading worker has
 * listed them for the file's current hash.
 */
data class ZipFileEntity(override val eid: EID) : Entity {
  val fileEntity: DocumentFileEntity by fileEntityAttr
  val zipEntries: RpcResult<List<ZipEntryData>, IOError>? by zipEntriesAttr
  val lastLoadedHash: Blob? by lastLoadedHashAttr

  companion object : EntityType<ZipFileEntity>(ZipFileEntity::class, ::ZipFileEntity) {
    val fileEntityAttr = requiredRef<DocumentFileEntity>("fileEntity")
    val zipEntriesAttr = optionalTransient<RpcResult<List<ZipEntryData>, IOError>>("zipEntries")
    val lastLoadedHashAttr = optionalTransient<Blob>("lastLoadedHash")
  }
}
