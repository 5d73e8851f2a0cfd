// Stand-in for the host's frontend layout: opening a file as a document, and its media type by the file's name.
package fleet.frontend.layout

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentFileEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import java.security.MessageDigest

/** The document of this file, with the hash of its content as read now; null where no host serves the file. */
suspend fun FileAddress.openBinaryDocument(): DocumentFileEntity? {
  val fs = Filesystem.lookup(hostId) ?: return null
  val (sender, chunks) = channels<Blob?>()
  val digest = MessageDigest.getInstance("SHA-256")
  val hash: RpcResult<Blob, IOError> = when (val read = fs.readFile(path, sender)) {
    is RpcResult.Failure -> RpcResult.Failure(read.error)
    is RpcResult.Success -> {
      while (true) digest.update((chunks.receive() ?: break).bytes)
      RpcResult.Success(Blob(digest.digest()))
    }
  }
  val address = this
  return change {
    (DocumentFileEntity.fileAddressAttr.entity(address) ?: new(DocumentFileEntity) { it[DocumentFileEntity.fileAddressAttr] = address })
      .also { it[DocumentFileEntity.lastSeenHashAttr] = hash }
  }
}

private val mediaTypesByExtension = mapOf(
  "zip" to MediaType("application", "zip"),
  "jar" to MediaType("application", "jar"),
)

fun FileAddress.mediaType(): MediaType =
  mediaTypesByExtension[path.components.lastOrNull()?.substringAfterLast('.', "")?.lowercase()] ?: MediaType("text", "plain")
