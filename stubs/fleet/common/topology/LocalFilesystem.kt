// Stand-in for the host's file-system service: reads this machine's files.
package fleet.common.topology

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

object LocalFilesystem : FsApi {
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
}
