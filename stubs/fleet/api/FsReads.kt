// Stand-in for the host platform's reads through a host's file-system service: a whole file, attributes or nothing.
package fleet.api

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope

/** The attributes of the file or folder at [path], or null where there is none. */
suspend fun FsApi.fileAttributesOrNull(path: ProtocolPath): FileAttributes? = attributes(path).getOrNull()

/** The same; the host tells no links apart, so [followLinks] changes nothing. */
@Suppress("UNUSED_PARAMETER")
suspend fun FsApi.fileAttributesOrNull(path: ProtocolPath, followLinks: Boolean): FileAttributes? = fileAttributesOrNull(path)

suspend fun FsApi.isDirectory(path: ProtocolPath): Boolean = fileAttributesOrNull(path)?.isDirectory == true

/** The entries of the folder at [path], or null where it can't be listed. */
suspend fun FsApi.listDirectoryOrNull(path: ProtocolPath, followSymlink: Boolean): List<FileEntry>? =
  listDirectoryOrNull(path, symlinkTargetFileAttributes = followSymlink)

/** The whole content of the file at [path]. */
suspend fun FsApi.readFile(path: ProtocolPath): RpcResult<ByteArray, IOError> = coroutineScope {
  val chunks = Channel<fleet.rpc.core.Blob?>(Channel.UNLIMITED)
  val result = readFile(path, chunks)
  chunks.close()
  when (result) {
    is RpcResult.Failure -> RpcResult.failure(result.error)
    is RpcResult.Success -> {
      var bytes = ByteArray(0)
      for (chunk in chunks) if (chunk != null) bytes += chunk.bytes
      RpcResult.Success(bytes)
    }
  }
}
