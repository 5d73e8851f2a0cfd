// Stand-in for the host platform's file-system service of one host.
package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel

interface FsApi {
  /** Sends the file's content in chunks to [sender], then null. */
  suspend fun readFile(path: ProtocolPath, sender: SendChannel<Blob?>): RpcResult<Unit, IOError>

  /** The file's size in bytes, or null where there is no such file. */
  suspend fun size(path: ProtocolPath): Long?
}
