// Stand-in for the host platform's path helpers: the folders of a set that no other folder of the set holds.
package fleet.api

/** The folders of [directories] that lie in no other folder of the set (on the same host), in path order. */
fun rootDirectories(directories: Set<FileAddress>): List<FileAddress> =
  directories.filter { dir ->
    directories.none { other ->
      other != dir && other.hostId == dir.hostId && other.path.root == dir.path.root &&
        dir.path.components.size > other.path.components.size &&
        dir.path.components.subList(0, other.path.components.size) == other.path.components
    }
  }.sortedBy { it.path.joinToString() }
