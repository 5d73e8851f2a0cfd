// Stand-in for the host platform's file writing: bytes written as the whole file, in a mode.
package fleet.api

/** Writes [content] as the whole file at [path]; [OpenMode.New] only where no file is, [OpenMode.Existing] only where one is. */
suspend fun FsApi.writeFile(path: ProtocolPath, content: ByteArray, openMode: OpenMode): RpcResult<Unit, IOError> =
  when {
    openMode == OpenMode.New && exists(path) -> RpcResult.failure(IOError.Other("$path exists"))
    openMode == OpenMode.Existing && !exists(path) -> RpcResult.failure(IOError.NotFound(path.toString()))
    else -> writeFile(path, content)
  }
