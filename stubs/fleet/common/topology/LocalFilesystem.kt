// Stand-in for the host's file-system service: reads this machine's files.
package fleet.common.topology

import fleet.api.FileAttributes
import fleet.api.FileEntry
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

/**
 * Answers file-system calls with this machine's files through java.io and java.nio on the IO
 * dispatcher, each path joined into a local file name, and turns an IOException into
 * IOError.Other. readFile sends the file in copied chunks of up to 64 KiB and then null to mark
 * its end; a path that is not a regular file gives NotFound before anything is sent.
 */
object LocalFilesystem : Filesystem {
  override val userHome: fleet.api.FileAddress
    get() = fleet.api.FileAddress(fleet.frontend.localHostId, ProtocolPath.of(System.getProperty("user.home"), fleet.api.Os.local()))

  override suspend fun readFile(path: ProtocolPath, sender: SendChannel<Blob?>): RpcResult<Unit, IOError> = withContext(Dispatchers.IO) {
    val file = File(path.joinToString())
    if (!file.isFile) return@withContext RpcResult.failure(IOError.NotFound(file.path))
    try {
      file.inputStream().use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
          val n = input.read(buffer)
          if (n < 0) break
          sender.send(Blob(buffer.copyOf(n)))
        }
      }
      sender.send(null)
      RpcResult.Success(Unit)
    }
    catch (e: IOException) {
      RpcResult.failure(IOError.Other(e.message ?: e.toString()))
    }
  }

  override suspend fun size(path: ProtocolPath): Long? = File(path.joinToString()).takeIf { it.isFile }?.length()

  override suspend fun attributes(path: ProtocolPath): RpcResult<FileAttributes, IOError> = io(path) {
    val p = Paths.get(path.joinToString())
    if (!Files.exists(p)) return@io RpcResult.failure(IOError.NotFound(p.toString()))
    RpcResult.Success(FileAttributes(Files.isDirectory(p), Files.isSymbolicLink(p), Files.isHidden(p), Files.size(p)))
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError> =
    io(path) { Files.createDirectories(Paths.get(path.joinToString())); RpcResult.Success(Unit) }

  override suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError> = io(path) {
    val file = File(path.joinToString())
    if (if (recursive) file.deleteRecursively() else file.delete()) RpcResult.Success(Unit) else RpcResult.failure(IOError.Other("cannot delete $file"))
  }

  override suspend fun copyFile(from: ProtocolPath, to: ProtocolPath, mode: OpenMode): RpcResult<Unit, IOError> =
    io(from) { Files.copy(Paths.get(from.joinToString()), Paths.get(to.joinToString())); RpcResult.Success(Unit) }

  override suspend fun copyDirectory(from: ProtocolPath, to: ProtocolPath): RpcResult<Unit, IOError> = io(from) {
    File(from.joinToString()).copyRecursively(File(to.joinToString()))
    RpcResult.Success(Unit)
  }

  override suspend fun listDirectory(path: ProtocolPath): RpcResult<List<FileEntry>, IOError> = io(path) {
    val files = File(path.joinToString()).listFiles() ?: return@io RpcResult.failure(IOError.NotFound(path.joinToString()))
    RpcResult.Success(files.sortedBy { it.name }.map { FileEntry(it.name, it.isDirectory) })
  }

  override suspend fun createTempDir(): ProtocolPath = withContext(Dispatchers.IO) {
    ProtocolPath.of(Files.createTempDirectory("fleet").toString(), os)
  }

  override suspend fun writeFile(path: ProtocolPath, content: ByteArray): RpcResult<Unit, IOError> =
    io(path) { File(path.joinToString()).apply { parentFile?.mkdirs() }.writeBytes(content); RpcResult.Success(Unit) }

  override suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError> = io(path) {
    val link = Paths.get(path.joinToString())
    if (!Files.isSymbolicLink(link)) return@io RpcResult.failure(IOError.Other("not a link: $link"))
    RpcResult.Success(ProtocolPath.of(link.resolveSibling(Files.readSymbolicLink(link)).normalize().toString(), os))
  }

  private suspend fun <T> io(path: ProtocolPath, f: () -> RpcResult<T, IOError>): RpcResult<T, IOError> = withContext(Dispatchers.IO) {
    try { f() } catch (e: IOException) { RpcResult.failure(IOError.Other("${path.joinToString()}: ${e.message ?: e}")) }
  }
}
