package fleet.plugins.javascript.common.node

import fleet.api.FileAddress
import fleet.api.isDirectory
import fleet.api.resolveChild
import fleet.common.topology.Filesystem

/** The `node_modules` folder in this folder, if its host has it. */
suspend fun FileAddress.getNodeModulesIfExists(): FileAddress? {
  val nodeModules = resolveChild("node_modules")
  val fs = Filesystem.lookup(hostId) ?: return null
  return nodeModules.takeIf { fs.isDirectory(it.path) }
}
