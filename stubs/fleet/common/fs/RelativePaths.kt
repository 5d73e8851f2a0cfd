// Stand-in for the host's file-system model: a file's path from the innermost project root that holds it.
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.ProtocolPath

/** The path of [fileAddress] below its innermost project root (the root's name first); null where no root holds it. */
fun relativePath(fileAddress: FileAddress): ProtocolPath? =
  findProjectRoots(fileAddress).firstOrNull()?.fileAddress?.path?.let { root ->
    fileAddress.path.copy(components = root.components.takeLast(1) + fileAddress.path.components.drop(root.components.size))
  }
