// Stand-in for the host platform's file writing: a file written from a stream of bytes, in a mode.
package fleet.api

import kotlinx.io.Source
import kotlinx.io.readByteArray

/** Writes what [source] holds as the whole file at [path]; in mode [OpenMode.New] only where no file is. */
suspend fun FsApi.writeFile(path: ProtocolPath, source: Source, mode: OpenMode): RpcResult<Unit, IOError> =
  if (mode == OpenMode.New && exists(path)) RpcResult.failure(IOError.Other("$path exists"))
  else writeFile(path, source.readByteArray())
