// Stand-in for the host's file model of a host inside an undoable command: making and deleting files (an error, or null).
package fleet.common.fs

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult

class FsModel(val fsApi: FsApi) {
  suspend fun createNewFile(path: ProtocolPath, content: ByteArray): IOError? {
    path.parent()?.let { fsApi.createDirectoryAll(it) }
    return (fsApi.writeFile(path, content) as? RpcResult.Failure)?.error
  }

  suspend fun deleteFile(path: ProtocolPath): IOError? = (fsApi.delete(path, false) as? RpcResult.Failure)?.error
}
