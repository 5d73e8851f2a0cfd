// Stand-in for the host platform's file-system service of one host.
package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel

interface FsApi {
  /** The operating system of the host whose file system this is: this machine's, unless the file system tells another. */
  val os: Os get() = Os.local()

  /** The user's home folder on the host, or null where the file system doesn't tell. */
  val userHome: FileAddress? get() = null

  /** Sends the file's content in chunks to [sender], then null. */
  suspend fun readFile(path: ProtocolPath, sender: SendChannel<Blob?>): RpcResult<Unit, IOError>

  /** The file's size in bytes, or null where there is no such file. */
  suspend fun size(path: ProtocolPath): Long?

  /** The attributes of the file or folder at [path]; a host that can't tell answers with an error. */
  suspend fun attributes(path: ProtocolPath): RpcResult<FileAttributes, IOError> = RpcResult.failure(IOError.Other("no attributes on this host"))

  /** Creates the folder and the folders above it that are missing. */
  suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError> = RpcResult.failure(IOError.Other("no folders created on this host"))

  /** Deletes the file or folder at [path], the folder with what it holds where [recursive]. */
  suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError> = RpcResult.failure(IOError.Other("no files deleted on this host"))

  suspend fun copyFile(from: ProtocolPath, to: ProtocolPath, mode: OpenMode): RpcResult<Unit, IOError> = RpcResult.failure(IOError.Other("no files copied on this host"))

  suspend fun copyDirectory(from: ProtocolPath, to: ProtocolPath): RpcResult<Unit, IOError> = RpcResult.failure(IOError.Other("no folders copied on this host"))

  /** The files and folders right inside the folder at [path]. */
  suspend fun listDirectory(path: ProtocolPath): RpcResult<List<FileEntry>, IOError> = RpcResult.failure(IOError.Other("no folders listed on this host"))

  /** The same, without hidden entries (those whose name starts with a dot) unless [withHidden]; the host tells no links apart. */
  suspend fun listDirectory(path: ProtocolPath, withHidden: Boolean, withLinks: Boolean): RpcResult<List<FileEntry>, IOError> =
    when (val entries = listDirectory(path)) {
      is RpcResult.Success -> RpcResult.Success(entries.value.filter { withHidden || !it.name.startsWith(".") })
      is RpcResult.Failure -> entries
    }

  /** The same, without hidden entries unless [withHidden]. */
  suspend fun listDirectory(path: ProtocolPath, withHidden: Boolean): RpcResult<List<FileEntry>, IOError> = listDirectory(path, withHidden, false)

  /** The same, hidden entries included unless told; this host keeps no ignore lists and caps no listing, so [limit] and [withIgnoredEntries] change nothing. */
  suspend fun listDirectory(
    path: ProtocolPath,
    withHidden: Boolean = true,
    withLinks: Boolean = false,
    limit: Boolean = false,
    withIgnoredEntries: Boolean = false,
  ): RpcResult<List<FileEntry>, IOError> = listDirectory(path, withHidden, withLinks)

  /** [path] with its `.` and `..` names resolved. */
  suspend fun canonicalize(path: ProtocolPath): RpcResult<ProtocolPath, IOError> =
    RpcResult.Success(path.copy(components = path.components.fold(emptyList()) { names, name ->
      when (name) {
        "." -> names
        ".." -> names.dropLast(1)
        else -> names + name
      }
    }))

  /** Creates a new empty folder for temporary files and gives its path. */
  suspend fun createTempDir(): ProtocolPath = throw UnsupportedOperationException("no temporary folders on this host")

  /** Writes [content] as the whole file at [path], creating it. */
  suspend fun writeFile(path: ProtocolPath, content: ByteArray): RpcResult<Unit, IOError> = RpcResult.failure(IOError.Other("no files written on this host"))

  /** The path that the symbolic link at [path] points to; an error where it is no link. */
  suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError> = RpcResult.failure(IOError.Other("no links read on this host"))
}
