// Stand-in for the host's file tree: the entry of a path on a file system; the stand-in keeps no file tree, so it has none.
package fleet.frontend.filetree.fsentry.internal

import fleet.api.ProtocolPath
import fleet.api.FsApi

suspend fun reifyFsEntry(filesystem: FsApi, path: ProtocolPath, createIfMissing: Boolean): FSEntry? = null
