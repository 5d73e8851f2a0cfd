// Stand-in for the host's file-system model: the project roots that hold a file.
package fleet.common.fs

import fleet.api.FileAddress

/** The project roots whose folder holds [fileAddress], the innermost first. */
fun findProjectRoots(fileAddress: FileAddress): List<SharedProjectRootEntity> =
  SharedProjectRootEntity.all()
    .filter { root ->
      val folder = root.fileAddress
      folder.hostId == fileAddress.hostId && folder.path.root == fileAddress.path.root &&
        fileAddress.path.components.take(folder.path.components.size) == folder.path.components
    }
    .sortedByDescending { it.fileAddress.path.components.size }

/** The same, of the roots opened with [configuratorId]. */
fun findProjectRoots(fileAddress: FileAddress, configuratorId: ConfiguratorId): List<SharedProjectRootEntity> =
  findProjectRoots(fileAddress).filter { configuratorId in it.configurators }
