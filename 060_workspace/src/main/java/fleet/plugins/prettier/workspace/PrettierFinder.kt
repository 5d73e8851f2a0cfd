/*
 * Finds a prettier that can actually be run under a project root's node_modules/prettier folder,
 * which folderToWatch also supplies to the shared discovery code. Two entry scripts are tried in
 * order, bin-prettier.js and then bin/prettier.cjs. The first one that exists on the host and
 * answers --version through node is returned. If neither does, the result is null.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.plugins.webFormatterUtils.workspace.FormatterFinder

internal data object PrettierFinder : FormatterFinder {
  override fun folderToWatch(projectRoot: SharedProjectRootEntity): FileAddress {
    return projectRoot.fileAddress.child("node_modules", "prettier")
  }

  override suspend fun findFormatter(
    projectRoot: SharedProjectRootEntity,
    host: Host,
    nodeJsBinary: ProtocolPath,
  ): FileAddress? {
    val supposedPrettierFolder = folderToWatch(projectRoot)

    val possiblePrettierLocations = listOf(
      supposedPrettierFolder.child("bin-prettier.js"),
      supposedPrettierFolder.child("bin", "prettier.cjs")
    )

    var possibleAddress: FileAddress? = null
    // The existence check runs before the node process is spawned, and break stops at the first
    // match, so later candidates are never probed.
    for(location in possiblePrettierLocations) {
      if (host.fs.exists(location.path) &&
          prettierIsPresent(nodeJsBinary, host.exec, location)) {
        possibleAddress = location
        break
      }
    }

    prettierLogger.trace { "Prettier existence for root ${projectRoot.id} is $possibleAddress" }
    return possibleAddress
  }
}
