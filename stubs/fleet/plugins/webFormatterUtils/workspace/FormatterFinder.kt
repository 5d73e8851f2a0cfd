// Stand-in for the host's web-formatter support: how a formatter (Prettier, ...) is found in a project root.
package fleet.plugins.webFormatterUtils.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host

interface FormatterFinder {
  /** The folder of [projectRoot] where the formatter is installed. */
  fun folderToWatch(projectRoot: SharedProjectRootEntity): FileAddress

  /** The formatter's entry point in [projectRoot], run by [nodeJsBinary] on [host]; null when there is none. */
  suspend fun findFormatter(projectRoot: SharedProjectRootEntity, host: Host, nodeJsBinary: ProtocolPath): FileAddress?
}
