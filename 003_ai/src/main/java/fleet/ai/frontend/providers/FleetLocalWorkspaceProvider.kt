/*
 * Adapts the global workspace provider to one host, reducing file addresses to bare paths, and
 * decides which paths code insight skips. Exclusion checks for jar paths first, then reads
 * attributes and the charset through the host's filesystem. The nested search class joins the
 * query segments with the first workspace root's separator and runs the workspace file lookup. It
 * keeps only this host's results and turns them into files, parent directories or both.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.FileSearchProvider
import ai.grazie.code.files.model.filter.TraversalFilter
import ai.grazie.code.insight.model.WorkspaceProvider
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.fileAttributes
import fleet.common.topology.Filesystem
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

/**
 * Both root queries delegate to the global provider; workspaceRoots maps every global root to its
 * path without filtering by host.
 */
class FleetLocalWorkspaceProvider(val host: HostId) : WorkspaceProvider<ProtocolPath> {
    override suspend fun findWorkspaceRoot(path: ProtocolPath): ProtocolPath? {
        val fileAddressRoot = FleetGlobalWorkspaceProvider.findWorkspaceRoot(FileAddress(host, path))
        return fileAddressRoot?.path
    }

    override suspend fun workspaceRoots(): Flow<ProtocolPath> {
        return FleetGlobalWorkspaceProvider.workspaceRoots().map { it.path }
    }

    // Exclude jar:// files, as well as all binary files
    override suspend fun isExcluded(path: ProtocolPath): Boolean {
        if (isJarPath(path)) {
            return true
        }

        // Waits until the lookup for this host yields a filesystem, so an exclusion check can
        // suspend while none is registered.
        val filesystem = waitForNotNull { Filesystem.lookup(host) }

        // Directories and paths whose attributes can't be read fall back to the default rule
        val attributes = (filesystem as FsApi).fileAttributes(path)
        if (attributes !is RpcResult.Success || attributes.value.isDirectory()) {
            return super.isExcluded(path)
        }
        // A failed charset detection gives null here, so the file counts as excluded; a file is
        // kept only when a concrete charset is detected.
        return isBinary(filesystem, path).getOrNull() ?: true
    }

    private fun isJarPath(path: ProtocolPath): Boolean {
        return path.components.firstOrNull() == "jar://"
    }

    private suspend fun isBinary(filesystem: Filesystem, path: ProtocolPath): RpcResult<Boolean, IOError> {
        // Any detection result other than a concrete charset counts as binary, and an IO error
        // passes through unchanged for the caller to handle.
        return filesystem.detectCharset(path).map { it !is DetectedCharset.Charset }
    }

    class FileSearch(val host: HostId) : FileSearchProvider<ProtocolPath> {
        override suspend fun searchByGlob(
            pattern: String,
            type: FileSearchProvider.Type,
            limit: Int,
            caseSensitive: Boolean,
            filter: TraversalFilter<ProtocolPath>,
        ): Flow<ProtocolPath> {
            TODO("Not yet implemented")
        }

        override suspend fun searchFiles(
            query: List<String>,
            type: FileSearchProvider.Type,
            limit: Int,
            filter: TraversalFilter<ProtocolPath>,
        ): Flow<ProtocolPath> = flow {
            // Only the first emitted root supplies the separator, and first throws if the roots
            // flow is empty. For example, the query ["src","main"] with "/" becomes "src/main",
            // and a directory lookup uses "src/main/".
            val roots = FleetLocalWorkspaceProvider(host).workspaceRoots().first()
            val separator = roots.root.separator().toString()
            val joinedQuery = query.joinToString(separator)
            // A trailing separator makes the lookup match directories
            val files = when (type) {
                FileSearchProvider.Type.Files -> getWorkspaceFiles(joinedQuery, limit)
                FileSearchProvider.Type.Directories -> getWorkspaceFiles(joinedQuery + separator, limit)
                FileSearchProvider.Type.FilesAndDirectories ->
                    getWorkspaceFiles(joinedQuery, limit) + getWorkspaceFiles(joinedQuery + separator, limit)
            }
            files
                .asSequence()
                .mapNotNull { it.fileAddress }
                .filter { it.host == host } // Keep only files of this host
                .map { it.path }
                .flatMap { path ->
                    when (type) {
                        FileSearchProvider.Type.Files -> listOf(path)
                        // Each hit contributes its parent, so several files in one folder collapse
                        // to one entry after distinct, and a path without a parent is dropped.
                        FileSearchProvider.Type.Directories -> listOfNotNull(path.parent())
                        FileSearchProvider.Type.FilesAndDirectories -> listOfNotNull(path, path.parent())
                    }
                }
                .distinct()
                .toList()
                .let { emitAll(it.asFlow()) }
        }
    }
}
