// Stand-in for the host platform's file-system operations built on a host's service: whether a path exists, its attributes.
package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope

/** The attributes of the file or folder at [path]. */
suspend fun FsApi.fileAttributes(path: ProtocolPath, symlinkTargetFileAttributes: Boolean = true, extended: Boolean = false): RpcResult<FileAttributes, IOError> =
  attributes(path)

suspend fun FsApi.exists(path: ProtocolPath): Boolean = attributes(path) is RpcResult.Success

/** The entries of the folder at [path], or null where it can't be listed. */
suspend fun FsApi.listDirectoryOrNull(path: ProtocolPath, symlinkTargetFileAttributes: Boolean = true, extended: Boolean = false): List<FileEntry>? =
  listDirectory(path).getOrNull()

/** The whole content of the file at [path]; a failure is thrown as an error that names it. */
suspend fun FsApi.readFileAndUnwrap(path: ProtocolPath): ByteArray = coroutineScope {
  val chunks = Channel<Blob?>(Channel.UNLIMITED)
  readFile(path, chunks).unwrap()
  buildList { while (true) add(chunks.receive()?.bytes ?: break) }.fold(ByteArray(0)) { all, bytes -> all + bytes }
}
