// Stand-in for the host's file-system model: a file's path from the innermost project root that holds it.
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.ProtocolPath

/** The path of [fileAddress] below its innermost project root (the root's name first); null where no root holds it. */
fun relativePath(fileAddress: FileAddress): ProtocolPath? =
  findProjectRoots(fileAddress).firstOrNull()?.fileAddress?.path?.let { root ->
    fileAddress.path.copy(components = root.components.takeLast(1) + fileAddress.path.components.drop(root.components.size))
  }

/**
 * The path of this address below the first workspace root that holds it, or null outside every root.
 * [useWorkspaceEndpoint] and [includeHost] tell how the host would show the root; this host has one, so they change nothing.
 */
fun FileAddress.relativePath(useWorkspaceEndpoint: Boolean = false, includeHost: Boolean = false): RelativePath? =
  SharedWorkspaceRootEntity.all().firstNotNullOfOrNull { root ->
    fleet.api.relativePath(this, root.dirAddress)?.let { names -> RelativePath(root.dirAddress, names) }
  }

/** The same, called with the address. */
fun relativePath(fileAddress: FileAddress, useWorkspaceEndpoint: Boolean): RelativePath? = fileAddress.relativePath(useWorkspaceEndpoint)
