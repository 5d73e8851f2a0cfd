// Stand-in for the host's file-system model: a path below a root folder, kept as the root's address and the names below it.
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.ProtocolPath

data class RelativePath(val root: FileAddress, val components: List<String>) {
  fun joinToString(separator: String = "/"): String = components.joinToString(separator)

  /** The path as text, led by the root folder's name where [withRoot]. */
  fun joinToString(withRoot: Boolean): String = if (withRoot) (listOf(root.path.name) + components).joinToString("/") else joinToString()

  /** The whole path: the root's path, then the names below it. */
  fun toAbsolutePath(): ProtocolPath = root.path.child(*components.toTypedArray())
}
