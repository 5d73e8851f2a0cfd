// Stand-in for the host's file system API: listing a folder with or without the entries its ignore rules hide (the stand-in has no ignore rules: all entries).
package fleet.api

suspend fun FsApi.listDirectory(path: ProtocolPath, withIgnoredEntries: Boolean): RpcResult<List<FileEntry>, IOError> = listDirectory(path)
